/*
 * Exposes static entry points to the JavaScript side. ActivityInit has to run before
 * TouTiaoSDKInit, because TouTiaoSDK posts through Manager's activity. BackToCocos carries ad
 * events the other way, evaluating script calls on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

// 提供 java 的方法给 js 调用
public class MyBridge {
    public static void ActivityInit(){
        Manager.getInstance().Init(Cocos2dxHelper.getActivity());
    }

    // 广告联盟初始化
    public static void JuzAdInit(String info){
        Log.d("cyj", "JuzAdInit: ");
        AdManager.getInstance().JuzAdInit(info);
        TCAgent.init(Cocos2dxHelper.getActivity().getApplicationContext(),"YOUR_TALKINGDATA_APP_ID","TapTap");

    }
    /**
     * Returns the package's versionName, or "" when it is null or empty or the lookup throws. The
     * version variable is still "" whenever an exception reaches the catch.
     */
    public static String GetVersionName(){
        String version = "";
        try {
            Context context = Cocos2dxHelper.getActivity().getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if(version == null || version.length() <= 0){
                return "";
            }
            else{
                return version;
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return version;
        }

    }

    public static void ADOpreate(String info ){
        AdManager.getInstance().ADOpreate(info);
    }

    public static void JumpToStore(){
        Log.d("cyj", "JumpToStore: ");

    }

    public static void TouTiaoSDKInit(String appID, String channel)
    {
        TouTiaoSDK.getInstance().Init(appID,channel);
    }

    /**
     * Each argument is inserted verbatim between double quotes, so none may contain a double quote
     * or a backslash. For example, ("Reward","onAdLoaded","") evaluates
     * SC.AdManager.AdmobCallback("Reward","onAdLoaded","");.
     */
    public static void BackToCocos(final String adType,final String eventName, final String eventData){
        Log.d("cyj", "BackToCocos: "+adType+" - "+eventName+" - "+eventData);
        // Script evaluation is posted to the GL thread, because callers include SDK callbacks on
        // other threads.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // SC is bound first so that the next evaluated string can reference it.
                Cocos2dxJavascriptJavaBridge.evalString("var SC = window.requireSC();");
                Cocos2dxJavascriptJavaBridge.evalString("SC.AdManager.AdmobCallback(\""+ adType+"\",\""+eventName+"\",\""+eventData+"\");");
            }
        });
    }
}
