/*
 * Base class with no-op ad operations. JuzAdManager overrides every one of them.
 */
package org.cocos2dx.javascript;

public class SubManager {
    public void Init(String info){}
    public void ADInit(){}
    public void BannerADShow(){}
    public void BannerADClose(){}
    public void InsertADShow(){}
    public void RewardADShow(){}
    public void FullVideoADShow(){}
    public void NativeADShow(){}
    public void NativeADHide(){}
}
