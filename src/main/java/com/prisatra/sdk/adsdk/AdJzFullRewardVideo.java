/*
 * Mediates rewarded-video ads across three sources: a house ad server queried over HTTP, the TTAd
 * SDK and the RewardVideoAD SDK. init(Context) preloads the SDK ads and records per-source
 * readiness in loadStates, which notifies computeCallBack whenever a source becomes ready.
 * show(Context, int, callback) stores orientation, context and the caller's callback, requests a
 * fresh TTAd ad, then finds this app's priority list in AdConstants.adList and walks it through
 * showTapAD. showTapAD advances priorityIndex and falls through to the next source whenever one
 * fails. House-ad replies arrive on an HTTP callback and are posted to a main-looper Handler that
 * launches the player activity, while all listeners read the shared static
 * AdUtils.rewardVideoCallBack at event time.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;

import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.prisatra.sdk.adsdk.callback.AdJzuRewardVideoCallBack;
import com.prisatra.sdk.adsdk.callback.ComputeCallBack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJzFullRewardVideo {

    /**
     * Stays null until show(Context, int, ...) assigns it, so init(), show(), sendOpen and the
     * RewardVideoAD reload in onVideoComplete all depend on that call having happened first.
     */
    public Context context;

    // 代码位Id
    public String verticalCodeId;
    /**
     * Filled together with verticalCodeId by init(Context) from the config loaded under key "1";
     * only used when orientation is 2.
     */
    public String horizontalCodeId;
    // 展示方向
    public int orientation = 1;
    // 各渠道是否加载
    public HashMap<String,Boolean> loadStates = new HashMap<>();
    /**
     * Called with an empty string on every transition to loaded; it is only assigned by
     * init(Context, ComputeCallBack), after init(Context) has already started the loads.
     */
    public ComputeCallBack computeCallBack ;

    /**
     * True as soon as any one source is marked ready; an empty map, before any listener has fired,
     * gives false.
     */
    public boolean IsLoad(){
        for(Map.Entry<String, Boolean> entry : loadStates.entrySet()){
            if(entry.getValue()){
                return true;
            }
        }
        return false;
    }

    /**
     * Every call with load true fires computeCallBack again, even if the key was already true, so
     * a RewardVideoAD onADLoad followed by onVideoCached notifies twice.
     */
    public static void SetAdLoad(AdJzFullRewardVideo adJzRewardVideo, String key, boolean load){
        Log.d("cyj", "SetAdLoad: "+key+" "+load);
        if(adJzRewardVideo.loadStates.containsKey(key)){
            adJzRewardVideo.loadStates.remove(key);
        }
        adJzRewardVideo.loadStates.put(key,load);
        if(load){
            Log.d("cyj", "mLoadCallback!= null "+(adJzRewardVideo.computeCallBack != null));
            if(adJzRewardVideo.computeCallBack != null){
                adJzRewardVideo.computeCallBack.onComputeEnd("");
            }
        }
    }

    // 渠道优先级
    public int priorityIndex = 0;

    /**
     * Entries are compared as strings: "1" requests a house ad through loadPrizeAd(3, ...), "2"
     * plays the cached TTAd ad and "3" plays the RewardVideoAD ad through show(). Any other value
     * uses up its slot and ends the walk.
     */
    public JSONArray priorityArray;

    // 广点通
    public RewardVideoAD gdtRewardVideoAd;

    // 穿山甲
    public TTAdNative adNative;
    /**
     * Holds the most recently loaded TTAd ad, and showTapAD sets it back to null after one show so
     * the same ad is never shown twice.
     */
    public TTRewardVideoAd ttRewardVideoAd = null;

    /**
     * Reads the TTAd config under key "1" and the RewardVideoAD config under key "2" and starts a
     * load for each one present. The TTAd request uses the orientation field as it is at call
     * time, which is 1 unless show has changed it.
     */
    public void init(Context mContext){
        AdInfo adInfo = AdUtils.loadAdInfo(mContext,String.valueOf(1));
        if(adInfo != null){
            adNative = TTAdSdk.getAdManager().createAdNative(mContext);
            horizontalCodeId = adInfo.getRewardVideoHorizontalId();
            verticalCodeId = adInfo.getRewardVideoVerticalId();
            Log.i("wyumer", horizontalCodeId);
            Log.i("wyumer", verticalCodeId);
            // 竖的广告
            if (orientation == 1 ) {
                // An empty code id skips the request, so no "ChuanShanJia" load happens for this
                // orientation.
                if ( !TextUtils.isEmpty(verticalCodeId)) {
                    // The reward name and amount, the 1080x1920 accepted size and the ad count of
                    // 2 are passed straight to the SDK; the same slot settings are repeated in
                    // show.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(verticalCodeId)
                            .setSupportDeepLink(true)
                            .setAdCount(2)
                            .setImageAcceptedSize(1080, 1920)
                            .setRewardName("金币") //奖励的名称
                            .setRewardAmount(3)  //奖励的数量
                            .setUserID("")//用户id
                            .setOrientation(TTAdConstant.VERTICAL)
                            .setMediaExtra("media_extra") //附加参数
                            .build();
                    //请求广告
                    adNative.loadRewardVideoAd(adSlot, new TTRewardListener());
                }
            }

            // 横的广告
            if (orientation == 2) {
                if ( !(TextUtils.isEmpty(horizontalCodeId))) {
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(horizontalCodeId)
                            .setSupportDeepLink(true)
                            .setAdCount(2)
                            .setImageAcceptedSize(1080, 1920)
                            .setRewardName("金币") //奖励的名称
                            .setRewardAmount(3)  //奖励的数量
                            .setUserID("")//用户id
                            .setOrientation(TTAdConstant.HORIZONTAL)
                            .setMediaExtra("media_extra") //附加参数
                            .build();
                    //请求广告
                    adNative.loadRewardVideoAd(adSlot, new TTRewardListener());
                }
            }
        }
        // Loaded whether or not the TTAd config existed. This source always uses the vertical id,
        // whatever the orientation.
        AdInfo adInfoGDT = AdUtils.loadAdInfo(mContext, String.valueOf(2));
        if (adInfoGDT != null) {
            String gdtId = adInfoGDT.getRewardVideoVerticalId();
            // Its GdtRewardListener marks "GuangDianTong" in loadStates once the SDK reports a
            // load.
            gdtRewardVideoAd = new RewardVideoAD(mContext,gdtId, new GdtRewardListener());
            gdtRewardVideoAd.loadAD();
        }
    }

    /**
     * Builds a fresh session id for each request as the md5 of local IP, user agent and current
     * milliseconds, then enqueues the request. The reply is handled by prizeCallback.
     */
    public void loadPrizeAd(int adtype, Context context) {

        HashMap<String, String> params = new HashMap<String, String>();
        String ip = AdUtils.getLocalIpAddress();
        String userAgent = AdUtils.getUserAgent(context);
        long timetemp = System.currentTimeMillis();
        params.put("sessionid", AdUtils.md5(ip+userAgent+timetemp));
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("adtype", adtype+"");
        DebugLog.log(params.toString()+"111----------->>>>");
        HttpRequest httpRequest = new HttpRequest(prizeCallback);
        httpRequest.baseUrl = "https://api.adserver.example";
        httpRequest.path = "/iad/getprizead";
        httpRequest.setParams(params);
        DebugLog.log(httpRequest.getUrl()+"111----------->>>>");
        RequestManager.getInstance().enqueue(httpRequest);
    }

    /**
     * Expects a JSON array whose first element has a "success" string. "true" posts message 100
     * carrying that element, while any other value, a parse failure or a non-200 code posts 1000,
     * which moves the priority walk on. Posting to handler moves the UI work onto the main thread.
     */
    public ResultCallback<DefaultHttpResult> prizeCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {

                String json = httpResult.message;
                try {

                    JSONArray array = new JSONArray(json);
                    // The first element is parsed again from its string form, so a non-object
                    // element raises JSONException and takes the 1000 path.
                    JSONObject object = new JSONObject(array.get(0).toString());
                    String success = object.getString("success");
                    if (success.equals("true")) {
                        Message message = new Message();
                        message.what = 100;
                        message.obj = object;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1000;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 1000;
                    handler.sendMessage(message);
                    DebugLog.log(e.toString()+"111----------->>>>");
                    e.printStackTrace();
                }
            } else {
                Message message = new Message();
                message.what = 1000;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Bound to the main looper, so activity launches and Toasts run on the UI thread whichever
     * thread delivered the HTTP result.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    try {
                        // The load-success callback fires before any field is read, so it is
                        // reported even when the parsing below throws and control falls to the
                        // next source.
                        if (AdUtils.rewardVideoCallBack!=null) {
                            AdUtils.rewardVideoCallBack.onRewardVideoPrisatraLoadSuccess();
                        }
                        JSONObject object = (JSONObject) msg.obj;
                        JSONObject data = object.getJSONObject("data");
                        String appLogo = data.getString("AppLogo");//视频广告的logo
                        String adrLink = data.getString("AdrLink");//广告点击链接
                        String materialName = data.getString("MaterialName");// 广告名称
                        String adDesc = data.getString("AdDesc");//广告描述
                        String appLogoVideoMedia = data.getString("AppLogoVideoMedia");//视频链接地址
                        String putOnId = data.getString("PutOnId");//投放ID
                        String materialId = data.getString("materialid");//素材id
                        String buttonName = data.getString("ButtonName");
                        // The exposure event is sent as soon as the fields are read, before the
                        // choice between image and video and before any activity starts.
                        sendOpen(putOnId, materialId);

                        // Both media fields are relative paths joined to the static host; an empty
                        // AppLogoVideoMedia still yields a non-empty videoUrl, so emptiness is
                        // tested on the raw field.
                        String videoUrl = "http://static.adserver.example/" + appLogoVideoMedia;
                        String imageUrl = "http://static.adserver.example/" + appLogo;
                        // No video path means an image-style ad, and the image activities receive
                        // the logo URL under both "videoUrl" and "headLogo".
                        if (appLogoVideoMedia.isEmpty()) {
                            Intent intent = null;
                            if (orientation == 1) {
                                intent = new Intent(AdUtils.activity, AdJzRewardVideoImage.class);
                                intent.putExtra("AdrLink", adrLink);
                                intent.putExtra("videoUrl", imageUrl);
                                intent.putExtra("AdName", materialName);
                                intent.putExtra("putonid", putOnId);
                                intent.putExtra("materialid", materialId);
                                intent.putExtra("appKey", AdUtils.appKey);
                                intent.putExtra("AdDesc", adDesc);
                                intent.putExtra("headLogo", imageUrl);
                            } else {
                                intent = new Intent(AdUtils.activity, AdJzRewardVideoImageLandScape.class);
                                intent.putExtra("AdrLink", adrLink);
                                intent.putExtra("videoUrl", imageUrl);
                                intent.putExtra("AdName", materialName);
                                intent.putExtra("AdDesc", adDesc);
                                intent.putExtra("headLogo", imageUrl);
                                intent.putExtra("putonid", putOnId);
                                intent.putExtra("materialid", materialId);
                                intent.putExtra("appKey", AdUtils.appKey);
                            }
                            AdUtils.activity.startActivity(intent);
                        } else {
                            // Only URLs containing ".mp4" are played. For example "clip.m3u8" goes
                            // on to the next priority, while a match anywhere, as in "a.mp4.x",
                            // passes.
                            if (!videoUrl.contains(".mp4")) {
                                showTapAD();
                                return;
                            }

                            Intent intent = null;
                            if (orientation == 1) {
                                intent = new Intent(AdUtils.activity, PrisaTraRewardVideo.class);
                                intent.putExtra("AdrLink", adrLink);
                                intent.putExtra("videoUrl", videoUrl);
                                intent.putExtra("AdName", materialName);
                                intent.putExtra("AdDesc", adDesc);
                                intent.putExtra("headLogo", imageUrl);
                                intent.putExtra("putonid", putOnId);
                                intent.putExtra("materialid", materialId);
                                intent.putExtra("appKey", AdUtils.appKey);
                                intent.putExtra("ButtonName", buttonName);
                            } else {
                                intent = new Intent(AdUtils.activity, PrisaTraRewardVideoLandScape.class);
                                intent.putExtra("AdrLink", adrLink);
                                intent.putExtra("videoUrl", videoUrl);
                                intent.putExtra("AdName", materialName);
                                intent.putExtra("AdDesc", adDesc);
                                intent.putExtra("headLogo", imageUrl);
                                intent.putExtra("putonid", putOnId);
                                intent.putExtra("materialid", materialId);
                                intent.putExtra("appKey", AdUtils.appKey);
                                intent.putExtra("ButtonName", buttonName);
                            }
                            AdUtils.activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.e("wyumer", e.toString()+"11111");
                        showTapAD();
                    }
                    break;
                // Message 1000 comes from prizeCallback for a failed or unsuccessful house-ad
                // reply.
                case 1000:
                    showTapAD();
                    break;
            }
        }
    };

    /**
     * The exposure reply is only logged, and a non-200 code is ignored.
     */
    public ResultCallback<DefaultHttpResult> exposeCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {

                String json = httpResult.message;
                try {

                    DebugLog.log(json+"发券曝光sendOpen----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString()+"111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reports an exposure event for a shown house ad. eventtime is read from a separate
     * currentTimeMillis call, so it can differ by a few milliseconds from the timestamp hashed
     * into sessionid.
     */
    public void sendOpen(String putOnId, String materialId) {
        Log.i("wyumers", "sendOpen");

        HashMap<String, String> params = new HashMap<String, String>();
        String ip = AdUtils.getLocalIpAddress();
        String userAgent = AdUtils.getUserAgent(context);
        long timetemp = System.currentTimeMillis();
        params.put("putonid", putOnId);
        params.put("materialid", materialId);
        params.put("sessionid", AdUtils.md5(ip+userAgent+timetemp));
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("event", "exposure");
        params.put("eventtime", System.currentTimeMillis()+"");
        HttpRequest httpRequest = new HttpRequest(exposeCallback);
        httpRequest.baseUrl = "https://api.adserver.example";
        httpRequest.path = "/eventcollect";
        httpRequest.setParams(params);
        RequestManager.getInstance().enqueue(httpRequest);

    }

    /**
     * 单例对象实例
     */
    public static AdJzFullRewardVideo instance;

    /**
     * @return SDK实例对象
     */
    public static AdJzFullRewardVideo getInstance() {
        // Creates the shared instance lazily on first use, with a second null check inside the
        // lock so two racing callers do not both construct it.
        if (instance == null) {
            synchronized (PrisatraGameSdk.class) {
                if (instance == null) {
                    instance = new AdJzFullRewardVideo();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化广告
     * @param mContext 上下文
     */
    public void init(Context mContext, ComputeCallBack callback) {
        // The callback is stored only after init(Context) has started both loads, and any later
        // load completion then reaches it through SetAdLoad.
        init(mContext);
        Log.d("cyj", "init: ComputeCallBack");
        computeCallBack = callback;
    }

    /**
     * Reloads only the RewardVideoAD source, using the context field, so show(Context, int, ...)
     * must have set it first.
     */
    public void init() {
        AdInfo adInfoGDT = AdUtils.loadAdInfo(context, String.valueOf(2));
        if (adInfoGDT != null) {
            String gdtId = adInfoGDT.getRewardVideoVerticalId();
            gdtRewardVideoAd = new RewardVideoAD(context,gdtId, new GdtRewardListener());
            gdtRewardVideoAd.loadAD();
        }
    }

    /**
     * Plays the RewardVideoAD ad. OVERDUE and SHOWED ads only show a Toast and fall through to the
     * next priority, while NONE_CACHE shows a Toast but still calls showAD. With no ad object at
     * all, it also falls through.
     */
    public void show() {
        // 广点通
        if (gdtRewardVideoAd != null) {
            VideoAdValidity validity = gdtRewardVideoAd.checkValidity();
            if (validity == VideoAdValidity.OVERDUE) {
                Toast.makeText(context, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                showTapAD();
                return;
            } else if (validity == VideoAdValidity.SHOWED) {
                Toast.makeText(context, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                showTapAD();
                return;
            } else if (validity == VideoAdValidity.NONE_CACHE) {
                Toast.makeText(context, "广告素材未缓存成功", Toast.LENGTH_LONG).show();
            }
            gdtRewardVideoAd.showAD();
        } else {
            Toast.makeText(context, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            showTapAD();
        }
    }

    /**
     * 显示广告
     * @param mOritationVideo 竖屏1，横屏2
     */
    public void show(Context context, int mOritationVideo, AdJzuRewardVideoCallBack callBack) {

        // Stored globally because every listener looks up this callback when its event fires, so
        // the most recent caller of show receives all later events.
        AdUtils.rewardVideoCallBack = callBack;
        orientation = mOritationVideo;
        this.context = context;
        // Each show restarts the priority walk from the first entry.
        priorityIndex = 0;

        // A new TTAd ad is requested on every show, but it loads asynchronously. A "2" entry
        // reached right away therefore uses whatever ad is already cached, or skips on if
        // ttRewardVideoAd is still null.
        if (adNative != null && mOritationVideo == 1) {
            DebugLog.log(	"TTAdConstant.VERTICAL");
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(verticalCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("")//用户id
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setMediaExtra("media_extra") //附加参数
                    .build();
            //请求广告

            adNative.loadRewardVideoAd(adSlot, new TTRewardListener());
        } else if (adNative != null && mOritationVideo == 2) {
            DebugLog.log(	"TTAdConstant.HORIZONTAL");
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(horizontalCodeId)
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("")//用户id
                    .setOrientation(TTAdConstant.HORIZONTAL)
                    .setMediaExtra("media_extra") //附加参数
                    .build();
            //请求广告

            adNative.loadRewardVideoAd(adSlot, new TTRewardListener());
        }

        // Without an ad list, no priority walk starts; only the TTAd request above is made.
        if (AdConstants.adList == null ) {
            return;
        }

        // Every entry whose appkey matches replaces priorityArray and starts a walk, so two
        // matching entries start two walks over the shared priorityIndex.
        for (int i = 0; i < AdConstants.adList.length(); i++) {

            try {
                JSONObject jsonObject = new JSONObject(AdConstants.adList.get(i).toString());
                String appkey = jsonObject.getString("appkey");
                if (appkey.equals(AdUtils.appKey)) {
                    String priority = jsonObject.getString("priority");
                    priorityArray = new JSONArray(priority);
                    showTapAD();


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entry at priorityIndex is read and the index advanced before acting, so a failing source
     * moves the next call forward. Past the end, JSONArray.get throws and the walk stops quietly.
     * For example, with ["2","3"] and no cached TTAd ad, index 0 recurses and index 1 calls
     * show().
     */
    public void showTapAD(){

        if (priorityArray == null) {
            return;
        }
        try {
            Object obj = priorityArray.get(priorityIndex);
            priorityIndex = priorityIndex + 1;
            if (obj.toString().equals("1")) {

                loadPrizeAd(3, context);
            } else if (obj.toString().equals("2")) {
                if (ttRewardVideoAd != null) {
                    ttRewardVideoAd.showRewardVideoAd(AdUtils.activity);
                    // Cleared right after showing, so a later "2" entry skips on until
                    // onRewardVideoAdLoad stores a new ad.
                    ttRewardVideoAd = null;
                } else {
                    showTapAD();
                }
            } else if (obj.toString().equals("3")) {
                show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    // 广点通回调
    public class GdtRewardListener implements RewardVideoADListener {

        /**
         * Marks this source ready and reports load success to the current caller callback.
         */
        @Override
        public void onADLoad() {
            Log.i("onewyumers", "onADLoad");
            SetAdLoad(AdJzFullRewardVideo.this,"GuangDianTong",true);
            Log.d("cyj", "adJzuRewardVideoCallBack---->"+(AdUtils.rewardVideoCallBack!=null));
            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoPrisatraLoadSuccess();
            }
        }

        /**
         * Sets the flag again after caching, which fires computeCallBack a second time.
         */
        @Override
        public void onVideoCached() {
            Log.i("onewyumers", "onVideoCached");
            Log.d("cyj", "onVideoCached adJzuRewardVideoCallBack---->"+(AdUtils.rewardVideoCallBack!=null));
            SetAdLoad(AdJzFullRewardVideo.this,"GuangDianTong",true);
        }

        /**
         * Clears the ready flag, because this ad object cannot be shown again.
         */
        @Override
        public void onADShow() {
            Log.i("onewyumers", "onADShow");
            SetAdLoad(AdJzFullRewardVideo.this,"GuangDianTong",false);
        }

        @Override
        public void onADExpose() {
            Log.i("onewyumers", "onADExpose");
        }

        @Override
        public void onReward() {
            Log.i("onewyumers", "onReward");
        }

        @Override
        public void onADClick() {
            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoTouchAd();
            }
            Log.i("onewyumers", "onADClick");
        }

        /**
         * Builds and loads a new RewardVideoAD as soon as playback ends, so the next show() finds
         * a fresh ad. It reads the key "2" config again using the context field.
         */
        @Override
        public void onVideoComplete() {
            AdInfo adInfoGDT = AdUtils.loadAdInfo(context, String.valueOf(2));
            String gdtId = adInfoGDT.getRewardVideoVerticalId();
            gdtRewardVideoAd = new RewardVideoAD(context,gdtId, new GdtRewardListener());
            gdtRewardVideoAd.loadAD();
            Log.i("onewyumers", "onVideoComplete");
        }

        /**
         * Forwards the close to the caller; the priority walk is not advanced.
         */
        @Override
        public void onADClose() {
            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoTouchClose();
            }
            Log.i("onewyumers", "onADClose");
        }

        /**
         * Reported as a load failure only; showTapAD is not called, so the priority walk does not
         * fall through from here.
         */
        @Override
        public void onError(AdError adError) {
            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoPrisatraLoadFail();
            }

            Log.i("onewyumers", "adError");
        }
    }

    // 穿山甲回调
    public class TTRewardListener implements TTAdNative.RewardVideoAdListener {

        /**
         * Reports a load failure without advancing the priority walk; any earlier cached ad in
         * ttRewardVideoAd is left in place.
         */
        @Override
        public void onError(int code, String message) {
            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoPrisatraLoadFail();
            }
            DebugLog.log("onError---->"+message.toString());
        }

        /**
         * Marks the source ready, notifies the caller, then stores the ad for showTapAD and
         * attaches the playback listener.
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            Log.d("cyj", "onRewardVideoAdLoad---->"+(AdUtils.rewardVideoCallBack != null));
            SetAdLoad(AdJzFullRewardVideo.this,"ChuanShanJia",true);

            AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
            if (callBack!=null) {
                callBack.onRewardVideoPrisatraLoadSuccess();
            }
            // Replaces any earlier ad that was loaded but not yet shown.
            AdJzFullRewardVideo.this.ttRewardVideoAd = ttRewardVideoAd;
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                // Clears the ready flag once the stored ad is on screen.
                @Override
                public void onAdShow() {
                    DebugLog.log( "onAdShow---->");
                    SetAdLoad(AdJzFullRewardVideo.this,"ChuanShanJia",false);
                }

                @Override
                public void onAdVideoBarClick() {

                    AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
                    if (callBack!=null) {
                        callBack.onRewardVideoTouchAd();
                    }
                    DebugLog.log( "onAdVideoBarClick---->");
                }

                @Override
                public void onAdClose() {
                    AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
                    if (callBack!=null) {
                        callBack.onRewardVideoTouchClose();
                    }

                    DebugLog.log( "onAdClose---->");
                }

                @Override
                public void onVideoComplete() {
                    DebugLog.log( "onVideoComplete---->");

                }

                // Playback errors reach the caller through the same load-failure callback as
                // request errors.
                @Override
                public void onVideoError() {
                    AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
                    if (callBack!=null) {
                        callBack.onRewardVideoPrisatraLoadFail();
                    }
                    DebugLog.log( "onVideoError---->");
                }

                // Reward verification is only logged; this class sends no reward callback of its
                // own.
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    DebugLog.log( "onRewardVerify---->");

                }

                @Override
                public void onSkippedVideo() {
                    DebugLog.log( "onSkippedVideo---->");
                }

            });
        }

        /**
         * Caching marks the source ready again, firing computeCallBack a second time after
         * onRewardVideoAdLoad.
         */
        @Override
        public void onRewardVideoCached() {
            Log.d("cyj", "onRewardVideoCached---->"+(AdUtils.rewardVideoCallBack!=null));
            SetAdLoad(AdJzFullRewardVideo.this,"ChuanShanJia",true);

        }
    }
}
