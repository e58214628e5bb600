/*
 * Starts the AppLog analytics library as a lazily created singleton and reports two game events.
 * Init builds the config with the given app ID and channel and posts AppLog.init to the UI thread
 * of Manager's activity, so Manager.Init must have run before this. Right after posting, it
 * reports a registration event and a purchase event.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class TouTiaoSDK {
    private static TouTiaoSDK instance;
    private TouTiaoSDK(){}
    public static TouTiaoSDK getInstance(){
        if(instance == null){
            instance = new TouTiaoSDK();
        }
        return instance;
    }

    public void Init(String appID, String channel) {
        // 字节跳动 AppLog 初始化
        Log.d("cyj", "TouTiaoInit: "+appID+" "+channel);
        InitConfig config = new InitConfig(/*appId*/appID, /*channel*/channel);
        config.setEnablePlay(true); // 单机游戏填写
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        // A null Manager activity here throws before either event is reported.
        Manager.getInstance().mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.init(Manager.getInstance().mActivity, config);
            }
        });
        GameReportHelper.onEventRegister("wechat",true);  //上报注册事件，account_type为登录方式, 如"wechat";
        GameReportHelper.onEventPurchase("gift","flower","008",1,"wechat","¥",true,1); //上报支付事件


    }


}
