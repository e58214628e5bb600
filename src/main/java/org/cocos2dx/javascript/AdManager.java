/*
 * A singleton that forwards the script's ad calls. JuzAdInit makes JuzAdManager's instance the
 * SubManager and passes the config string to its Init. ADOpreate then maps an operation name to
 * the matching SubManager call. JuzAdInit must run first, since mSubManager is only assigned
 * there.
 */
package org.cocos2dx.javascript;

import android.util.Log;

// 广告管理: passes the script's ad calls on to the ad back-end
public class AdManager {
    public SubManager mSubManager;
    //单例模式
    private static AdManager instance;
    private AdManager(){}
    /**
     * Created on the first call; AppTestBase sets instance to null to start again.
     */
    public static AdManager getInstance(){
        if(instance == null){
            instance = new AdManager();
        }
        return instance;
    }

    public void JuzAdInit(String info){
        mSubManager = JuzAdManager.getInstance();
        mSubManager.Init(info);
    }

    /**
     * info names the SubManager method to run; an unknown name is logged and ignored.
     */
    public void ADOpreate(String info){
        // Names are matched exactly and case-sensitively, for example BannerADShow.
        switch (info){
            case "BannerADShow": mSubManager.BannerADShow(); break;
            case "BannerADClose": mSubManager.BannerADClose(); break;
            case "InsertADShow": mSubManager.InsertADShow(); break;
            case "RewardADShow": mSubManager.RewardADShow(); break;
            case "FullVideoADShow": mSubManager.FullVideoADShow(); break;
            case "NativeADShow": mSubManager.NativeADShow(); break;
            case "NativeADHide": mSubManager.NativeADHide(); break;
            default: Log.d("cyj", "ADOpreate: unknown " + info);
        }
    }
}
