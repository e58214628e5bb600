/*
 * Bridges the game's ad requests to the prisatra ad SDK as a lazily created singleton. Init parses
 * a settings string into one AdInfo per ad source and starts the SDK on the UI thread, passing
 * this object as the init callback. When jzInitGameSdkCallback fires, ADInit initializes the
 * banner, interstitial, reward, float and full-video modules. Show and close calls post their view
 * work to the UI thread. SDK callbacks are reported back to the script side through
 * MyBridge.BackToCocos, and the reward close handler uses mDoRewardAdSkip to decide whether a
 * reward is granted.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prisatra.sdk.adsdk.AdInfo;
import com.prisatra.sdk.adsdk.AdJzBanner;
import com.prisatra.sdk.adsdk.AdJzFullRewardVideo;
import com.prisatra.sdk.adsdk.AdJzInter;
import com.prisatra.sdk.adsdk.AdJzuApi;
import com.prisatra.sdk.adsdk.PrisatraGameSdk;
import com.prisatra.sdk.adsdk.FullVideo.AdJzFullVideo;
import com.prisatra.sdk.adsdk.GameAdInfo;
import com.prisatra.sdk.adsdk.IJzInitGameSdkCallback;
import com.prisatra.sdk.adsdk.JzMessage;
import com.prisatra.sdk.adsdk.callback.AdJzuBannerCallBack;
import com.prisatra.sdk.adsdk.callback.AdJzuFullVideoCallBack;
import com.prisatra.sdk.adsdk.callback.AdJzuInterCallBack;
import com.prisatra.sdk.adsdk.callback.AdJzuRewardVideoCallBack;
import com.prisatra.sdk.adsdk.callback.AdJzuSNativeCallBack;
import com.prisatra.sdk.adsdk.callback.ComputeCallBack;
import com.prisatra.sdk.adsdk.floatview.PrisaTraFloat;
import com.iuiuplay.JiSuDaZuoZhanCN.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class JuzAdManager extends SubManager implements AdJzuFullVideoCallBack, AdJzuRewardVideoCallBack, IJzInitGameSdkCallback, AdJzuInterCallBack, AdJzuBannerCallBack, AdJzuSNativeCallBack{
    public Activity mActivity;
    private static JuzAdManager instance;
    /**
     * Holds the AdInfo list built by Init. It is handed to PrisatraGameSdk.jzInitGame.
     */
    public static GameAdInfo gameAdInfo;
    ComputeCallBack mComputeCallBack;
    String[] subAdSetting;
    /**
     * This is the part of the Init string after "<>". ADInit parses it again, so Init must run
     * before ADInit.
     */
    String mainAdSetting;
    FrameLayout bannerLayout;
    List<AdInfo> infoArrayList;
    /**
     * Set by onRewardVideoTouchSkip and cleared by RewardADShow and onRewardVideoTouchClose. It
     * decides whether closing the reward video grants the reward.
     */
    boolean mDoRewardAdSkip = false;
    // 单例模式
    private JuzAdManager(){

    }
    public static JuzAdManager getInstance(){
        if(instance == null){
            instance = new JuzAdManager();
        }
        return instance;
    }
    @Override
    public void Init(String param){
        // Every later method uses mActivity, so Init has to be called before any show or close
        // call.
        mActivity = Cocos2dxHelper.getActivity();
        Log.d("cyj", "Init: "+ param);
        // The param must contain "<>", or reading adInfo[1] throws. For example,
        // "AppName:A;PlatFormID:1;BannerID:b1-AppName:B;PlatFormID:2<>MediaId:m;AppKey:k" yields
        // two sub entries and one main setting.
        String[] adInfo = param.split("<>");
        String[] adSettingSub = adInfo[0].split("-");
        infoArrayList = new ArrayList<>();
        subAdSetting = adSettingSub;
        mainAdSetting = adInfo[1];
        int len = adSettingSub.length;
        for(int i = 0; i < len; ++i){
            String[] line = adSettingSub[i].split(";");
            AdInfo newInfo = new AdInfo();
            String AppName = GetValueFromStringZu(line, "AppName");
            newInfo.setAppName(AppName);
            String PlatFormID = GetValueFromStringZu(line,"PlatFormID");
            int ID;
            // If PlatFormID is missing, GetValueFromStringZu returns "" and the parse fails as
            // well. Init then returns before the SDK is started, and every entry built so far is
            // dropped.
            try {
                ID = Integer.parseInt(PlatFormID);
            }catch (NumberFormatException e){
                e.printStackTrace();
                return;
            }
            newInfo.setAdvertiserId(ID);
            String AppId = GetValueFromStringZu(line,"AppId");
            newInfo.setAppId(AppId);
            String BannerID = GetValueFromStringZu(line,"BannerID");
            // An empty value means the key is absent for this source, so the matching setter is
            // not called.
            if(!BannerID.equals(""))
                newInfo.setNativebannerId(BannerID);
            String InsertID = GetValueFromStringZu(line,"InterID");
            if(!InsertID.equals(""))
                newInfo.setInterId(InsertID);
            String FullVideoID = GetValueFromStringZu(line,"FullVideoID");
            if(!FullVideoID.equals("")) {
                // The orientation is read once here. An ID configured while the screen is in
                // landscape is stored only as the horizontal ID.
                if (IsScreenPortrait(mActivity) == 1)
                    newInfo.setFullVideoVerticalId(FullVideoID);
                else
                    newInfo.setFullVideoHorizontalId(FullVideoID);
            }
            String RewardVideoID = GetValueFromStringZu(line,"RewardVideoID");
            if(!RewardVideoID.equals("")) {
                if (IsScreenPortrait(mActivity) == 1)
                    newInfo.setRewardVideoVerticalId(RewardVideoID);
                else
                    newInfo.setRewardVideoHorizontalId(RewardVideoID);
            }
            infoArrayList.add(newInfo);
        }
        gameAdInfo = new GameAdInfo();
        gameAdInfo.setAdInfoList(infoArrayList);
        // 初始化游戏
        String[] mainInfo = mainAdSetting.split(";");
        final String MediaId = GetValueFromStringZu(mainInfo,"MediaId");
        // Runs on the UI thread and passes this object as the IJzInitGameSdkCallback. That
        // callback leads to ADInit, which is where the ad modules get initialized.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("cyj", "MediaId: " + MediaId);
                PrisatraGameSdk.getInstance().jzInitGame(mActivity.getApplicationContext(), gameAdInfo, JuzAdManager.this, true,MediaId);
            }
        });
        // RewardADInit hands this callback to the reward module. Its onComputeEnd reports Reward
        // onAdLoaded to the script, alongside onRewardVideoPrisatraLoadSuccess.
        mComputeCallBack = new ComputeCallBack() {
            @Override
            public void onComputeEnd(String SlotID) {
                Log.d("cyj", "first load: ");
                MyBridge.BackToCocos("Reward","onAdLoaded","");
            }
        };
        Log.d("cyj", "Init:2 ");
    }
    /**
     * Scans "key:value" entries in order and returns the value of the first key that equals
     * fillter exactly, or "" when none matches. Entries without ":" are skipped. Only the text
     * between the first and second ":" is returned, so "AppId:a:b" gives "a".
     */
    private String GetValueFromStringZu(String[] stringZu, String fillter){
        int len = stringZu.length;
        for(int i = 0; i < len; ++i){
            String[] kv = stringZu[i].split(":");
            if(kv.length < 2)continue;
            if(kv[0].equals(fillter))
                return kv[1];
        }
        return "";
    }
    /**
     * Returns 1 for portrait and 2 for landscape or any other orientation value. The show calls
     * receive the same code.
     */
    public int IsScreenPortrait(Activity context) {
        //获取屏幕方向
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        //横屏
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return 2;
            //竖屏
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            return 1;
        }
        return 2;
    }
    @Override
    public void ADInit(){
        Log.d("cyj", "ADInit: ");
        String[] mainInfo = mainAdSetting.split(";");
        final String AppKey = GetValueFromStringZu(mainInfo, "AppKey");
        final String TemplateId =  GetValueFromStringZu(mainInfo, "TemplateId");
        final String Activity =  GetValueFromStringZu(mainInfo, "Activity");
        AdJzuApi.getInstance().jzInitGame(mActivity.getApplicationContext(), mActivity, AppKey, Activity, TemplateId);
        BannerADInit();
        InsertADInit();
        RewardADInit();
        FloatADInit();
        FullVideoADInit();
    }
    /**
     * Inflates activity_banner and attaches it at the bottom of the activity's content. It then
     * finds bannerLayout in the activity, so the frame only becomes available once this posted
     * runnable has run.
     */
    public void BannerADInit(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater= LayoutInflater.from(mActivity.getApplicationContext());
                View banner = inflater.inflate(R.layout.activity_banner,null);
                FrameLayout.LayoutParams bl = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                bl.gravity = Gravity.BOTTOM;
                mActivity.addContentView(banner,bl);
                bannerLayout = (FrameLayout) mActivity.findViewById(R.id.bannerLayout);
            }
        });

    }

    @Override
    public void BannerADShow(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before BannerADInit's runnable has run (SDK init not answered yet) there is no
                // container, so the show is skipped.
                if(bannerLayout == null)
                    return;
                // Removing the previous banner first keeps at most one banner from this manager
                // inside the frame.
                if(lastBanner != null) {
                    bannerLayout.removeView(lastBanner);
                }
                // No callback object is passed here, unlike BannerActivityVp.
                lastBanner = new AdJzBanner(mActivity.getApplicationContext(), 1,mActivity,null);
                bannerLayout.addView(lastBanner);
            }
        });
    }

    /**
     * Assigned only after the null check in BannerADShow, so a non-null lastBanner means
     * bannerLayout is also set. BannerADClose relies on this.
     */
    public AdJzBanner lastBanner;
    public void RequestBannerAd(int typeid){
    }
    @Override
    public void BannerADClose(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(lastBanner != null) {
                    bannerLayout.removeView(lastBanner);
                }
                // The field is cleared even when nothing was shown, so a repeated close does
                // nothing.
                lastBanner = null;
            }
        });

    }

    public void FullVideoADInit() {
        AdJzFullVideo.getInstance().init(mActivity.getApplicationContext());
    }

    @Override
    public void FullVideoADShow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread with this object as the full-video callback. The
                // orientation is taken at show time.
                AdJzFullVideo.getInstance().show(mActivity.getApplicationContext(), IsScreenPortrait(mActivity),JuzAdManager.this);
            }
        });
    }

    public void InsertADInit(){
        AdJzInter.getInstance().initView(mActivity.getApplicationContext());
    }
    public void RequestInsertAd(){

    }
    @Override
    public void InsertADShow(){
        // Calls the SDK directly on the calling thread, with this object as the interstitial
        // callback.
        AdJzInter.getInstance().show(JuzAdManager.this);
    }
    public void FloatADInit(){
    }
    public void RewardADInit() {
        // mComputeCallBack is created in Init, so Init must have run first.
        AdJzFullRewardVideo.getInstance().init(mActivity.getApplicationContext(), mComputeCallBack);

        // The reward loaded event comes from mComputeCallBack and onRewardVideoPrisatraLoadSuccess.
        RequestRewardAd();
    }
    public void RequestRewardAd(){
    }

    public void CloseAdBanner(){

    }
    @Override
    public void RewardADShow() {
        // Clears any skip state left from a previous show before a new video starts.
        mDoRewardAdSkip = false;
        AdJzFullRewardVideo.getInstance().show(mActivity.getApplicationContext(), IsScreenPortrait(mActivity), this);
    }
    public void SetBannerPos(int pos){
    }
    @Override
    public void NativeADShow(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init and show are wrapped in a single try, so any exception is logged and the
                // float ad is simply not shown.
                try {
                    // 新建原生对象
                    PrisaTraFloat.getInstance().init(mActivity,mActivity.getApplicationContext(),300,300, JuzAdManager.this);
                    // 显示广告
                    PrisaTraFloat.getInstance().mFloatballManager.show();
                } catch (Exception e) {
                    Log.i("wyumers",e.toString());
                }
            }
        });
    }
    // 重置广告id
    public void ResetAdID(String bannerID, String insertId, String rewardID){

    }
    public void ShowBanner(int showBanner, boolean bActive){

    }
    @Override
    public void NativeADHide(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrisaTraFloat.getInstance().mFloatballManager.hide();
                } catch (Exception e) {
                    Log.i("wyumers",e.toString());
                }
            }
        });
    }
    public void CommonMeth(int msgID){
    }
    /**
     * 全屏视频广告加载成功
     */
    @Override
    public void onFullVideoPrisatraLoadSuccess() {
        Log.d("cyj", "onFullVideoPrisatraLoadSuccess: ");
        // A full-video load is reported under the "Insert" ad type, not under a separate type.
        MyBridge.BackToCocos("Insert","onAdLoaded","");
    }
    /**
     * 全屏视频广告加载失败
     */
    @Override
    public void onFullVideoPrisatraLoadFail() {
        Log.i("cyjadjuz", "全屏加载失败");
    }
    /**
     * 全屏视频广告点击关闭
     */
    @Override
    public void onFullVideoTouchClose() {
        // Closing the full video is reported as an "Insert" close.
        MyBridge.BackToCocos("Insert","onAdClosed","");
    }
    /**
     * 全屏视频广告播放时, 点击跳过
     */
    @Override
    public void onFullVideoTouchSkip() {

    }
    /**
     * 全屏视频广告点击广告
     */
    @Override
    public void onFullVideoTouchAd() {
        Log.i("prisatra", "全屏点击广告");
    }



    /**
     * 激励视频广告加载成功
     */
    @Override
    public void onRewardVideoPrisatraLoadSuccess() {
        Log.d("cyj", "onRewardVideoAdLoad: ");

        MyBridge.BackToCocos("Reward","onAdLoaded","");
    }
    /**
     * 激励视频广告加载失败
     */
    @Override
    public void onRewardVideoPrisatraLoadFail() {

    }
    /**
     * 激励视频广告播放时点击关闭
     */
    @Override
    public void onRewardVideoTouchClose() {
        // If the video was skipped, only onAdClosed is sent. Otherwise onRewarded is sent before
        // onAdClosed, so the script grants the reward before handling the close.
        if(mDoRewardAdSkip) {
            MyBridge.BackToCocos("Reward","onAdClosed","");
        }
        else{
            MyBridge.BackToCocos("Reward","onRewarded","");
            MyBridge.BackToCocos("Reward","onAdClosed","");
        }
        // The flag is reset so that the next video starts unskipped even if RewardADShow is not
        // called first.
        mDoRewardAdSkip = false;
    }
    /**
     * 激励视频广告播放时, 点击跳过
     */
    @Override
    public void onRewardVideoTouchSkip() {
        mDoRewardAdSkip = true;
    }
    /**
     * 激励视频广告点击广告
     */
    @Override
    public void onRewardVideoTouchAd() {

    }
    /**
     * 初始化成功
     */
    @Override
    public void jzInitGameSdkCallback(JzMessage jzMessage) {
        Log.d("cyj", "jzInitGameSdkCallback: ");
        // Reached once the SDK reports init. ADInit runs on the same singleton that Init
        // configured.
        getInstance().ADInit();
    }
    /**
     * 插屏广告加载成功
     */
    @Override
    public void onInterPrisatraLoadSuccess() {

    }
    /**
     * 插屏广告加载失败
     */
    @Override
    public void onInterPrisatraLoadFail() {

    }
    /**
     * 插屏广告点击关闭
     */
    @Override
    public void onInterTouchClose() {

    }
    /**
     * 插屏广告点击广告
     */
    @Override
    public void onInterTouchAd() {

    }
    /**
     * banner广告加载成功
     */
    @Override
    public void onBannerPrisatraLoadSuccess() {
        Log.i("prisatra", "加载成功");
    }
    /**
     * banner广告加载失败
     */
    @Override
    public void onBannerPrisatraLoadFail() {
        Log.i("prisatra", "加载失败");
    }
    /**
     * banner广告点击关闭
     */
    @Override
    public void onBannerTouchClose() {
        Log.i("prisatra", "点击关闭");
    }
    /**
     * banner广告点击广告
     */
    @Override
    public void onBannerTouchAd() {
        Log.i("prisatra", "点击广告");
    }

    /**
     * 原生广告加载成功
     */
    @Override
    public void onNativePrisatraLoadSuccess() {

    }
    /**
     * 原生广告加载失败
     */
    @Override
    public void onNativePrisatraLoadFail() {

    }
    /**
     * 原生广告点击关闭
     */
    @Override
    public void onNativeTouchClose() {

    }
    /**
     * 原生广告点击广告
     */
    @Override
    public void onNativeTouchAd() {

    }

}
