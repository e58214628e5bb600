/*
 * Runs a waterfall of full-screen ad sources for the app whose key is AdUtils.appKey. show() finds
 * that app's priority list in AdConstants.adList, and showTapAD() tries one entry per call,
 * advancing tapIndex. Every failure path (non-200 response, bad JSON, timeout, error, onNoAD)
 * calls showTapAD() again, so the next entry gets its turn. Entry "1" requests a server prize ad
 * whose response body is cached in SharedPreferences under "kaiping" and replayed on the next
 * launch. Entry "2" loads a TTAdNative splash with the slot built by init(), and entry "3" fetches
 * a SplashAD into the container. Network results reach the main thread through handler: what 100
 * starts AdJzFullActivity and what 10 moves to the next entry.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;
import jz.sdk.ad.SplashAd;

import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.HttpResult;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.prisatra.sdk.adsdk.callback.AdJzuSplashCallBack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJzFull{
 /**
  * Index of the next priorities entry to try. show() resets it to 0, and showTapAD() advances it
  * before each attempt, so a retry never repeats an entry.
  */
 public int tapIndex = 0;
 public SharedPreferences prefs;
 /**
  * Parsed from the "priority" string of the matching adList object. Its elements are compared as
  * the strings "1", "2" and "3"; any other value starts nothing and triggers no retry.
  */
 public JSONArray priorities;
 public TTAdNative adNative;
 public AdSlot adSlot;
 public ViewGroup container;
 public TextView skipText;
 public SplashAD splashAd;
 /**
  * Shared instance, created lazily by getInstance().
  */
 public static AdJzFull instance;
 public Context context;

    /**
     * Reads the ad info stored under key "1". adSlot is built only when that info exists and has a
     * non-empty loading native id, asking for 1080x1920 images. Otherwise adSlot stays null, and
     * showTapAD() skips entry "2".
     */
    public void init(Context context) {
        // create the TT splash ad slot from the ad info
        this.context = context;
        AdInfo info = AdUtils.loadAdInfo(context,String.valueOf(1));
        if (info != null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
            String adId = info.getLoadingNativeId();
            if (!TextUtils.isEmpty(adId)) {
                adSlot = new AdSlot.Builder()
                        .setCodeId(adId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .build();
            }
        }
    }
   /**
    * Cached value read by loadPrizeAd before it sends its request. When non-empty, the cached ad
    * has already been dispatched, so prizeCallback only refreshes the cache and sends no message.
    */
   public String jsonStr;
    /**
     * On code 200 it parses the body as an array and reads "success" from the first object. A
     * value of true caches the body and queues what 100 with that object; anything else caches "1"
     * and queues what 10. Non-200 codes and parse failures queue what 10. Every path stays silent
     * when jsonStr was non-empty, so each loadPrizeAd call yields at most one handler message.
     */
    public ResultCallback<DefaultHttpResult> prizeCallback = new ResultCallback() {
        @Override public void handle(Object data) {
            final HttpResult result = (DefaultHttpResult) data;
            String json;
            switch (result.code) {
                case 200:
                    json = result.message;
                    try {
                        JSONArray     array       = new JSONArray(json);
                        Log.i("adsdksssss",json);
                        JSONObject    object      = new JSONObject(array.get(0).toString());
                        String success=object.getString("success");
                        Message message=new Message();
                        // The cache is written before the jsonStr check, so a fresh response
                        // always replaces the stored one for the next launch.
                        if(success.equals("true")){
                            savesp(json);
                            if(!jsonStr.isEmpty()){
                                return;
                            }
                            message.what = 100;
                            message.obj=object;
                        }else {
                            // A stored "1" marks a failed response, and loadPrizeAd turns a cached
                            // "1" into an immediate move to the next entry.
                            savesp("1");
                            if(!jsonStr.isEmpty()){
                                return;
                            }
                            message.what = 10;
                        }
                      handler.sendMessage(message);
                    } catch (JSONException e) {
                        if(jsonStr.isEmpty()){
                            Message message=new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        }
                        DebugLog.log(e.toString()+"111----------->>>>");
                        e.printStackTrace();
                    }
                    break;
                default:
                    if(!jsonStr.isEmpty()){
                        return;
                    }
                    Message message=new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                    break;
            }
        }
    };
    /**
     * Only logs the exposure response on code 200; other codes are ignored.
     */
    public ResultCallback<DefaultHttpResult> openCallback = new ResultCallback() {
        @Override public void handle(Object data) {
            final HttpResult result = (DefaultHttpResult) data;
            String json;
            switch (result.code) {
                case 200:
                    json = result.message;
                    try {
                        DebugLog.log(json+"发券曝光sendOpen----------->>>>");
                    } catch (Exception e) {
                        DebugLog.log(e.toString()+"111----------->>>>");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * commit() writes synchronously, so the value is stored before the callback goes on.
     */
    public void savesp(String jsonval){
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("kaiping",jsonval);
        editor.commit();
    }
    /**
     * Serves from cache first, then always requests fresh data. Example: on a first launch
     * "kaiping" is empty, so nothing shows until prizeCallback answers; on the next launch the
     * stored body shows at once and the response only updates the store. The type argument is sent
     * as adtype, and showTapAD passes 2.
     */
    public void loadPrizeAd(int type,Context context){

        jsonStr = prefs.getString("kaiping", "");
        if(!jsonStr.isEmpty()){
                if(jsonStr.equals("1")){
                    Message message=new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                }else {
                try {
                    JSONArray     array       = new JSONArray(jsonStr);
                    JSONObject    object      = new JSONObject(array.get(0).toString());
                    Message message=new Message();
                    message.what = 100;
                    message.obj=object;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }


        Map<String, String> params = new HashMap<String, String>();
        // sessionid is an md5 of the local IP, the user agent and the current millis, so it
        // differs for every request.
        params.put("sessionid",AdUtils.md5(AdUtils.getLocalIpAddress()+AdUtils.getUserAgent(context)+System.currentTimeMillis()));
        params.put("appkey",AdUtils.appKey);
        params.put("activityid",AdUtils.activityId);
        params.put("templateid",AdUtils.templateId);
        params.put("adtype",type+"");
        HttpRequest request  = new HttpRequest(prizeCallback);
        Log.i("adsdkssss",params.toString()+"------->full");
        request.baseUrl = "https://api.adserver.example";
        request.path = "/iad/getprizead";
        request.setParams(params);
        RequestManager.getInstance().enqueue(request);
    }


    /**
     * Reports an exposure event for the material about to be shown. handler's what 100 branch
     * calls it before starting the activity, and eventtime is the send time in millis.
     */
    public void sendOpen(String putOnId,String materialId){
        Log.i("adsdks","sendOpen");
        Map<String, String> params = new HashMap<String, String>();
        params.put("putonid",putOnId);
        params.put("materialid",materialId);
        params.put("sessionid",AdUtils.md5(AdUtils.getLocalIpAddress()+AdUtils.getUserAgent(context)+System.currentTimeMillis()));
        params.put("appkey",AdUtils.appKey);
        params.put("activityid",AdUtils.activityId);
        params.put("templateid",AdUtils.templateId);
        params.put("event","exposure");
        params.put("eventtime",System.currentTimeMillis()+"");

        HttpRequest request  = new HttpRequest(openCallback);
        request.baseUrl = "https://api.adserver.example";
        request.path = "/eventcollect";
        request.setParams(params);
        RequestManager.getInstance().enqueue(request);
    }
    public void showTapAD(){

        // Returns once every entry has been used, which also bounds the recursive retries to the
        // list length.
        if (tapIndex == priorities.length()) {
            return;
        }
        try {
            String content = priorities.get(tapIndex).toString();
            // Incremented before the attempt, so any later retry, whether synchronous or from a
            // callback, tries the following entry.
            tapIndex ++;
            if(content.equals("1")){
                loadPrizeAd(2,context);
            }else if(content.equals("2")){
                // Without a slot from init() the entry is skipped at once by recursing.
                if (adSlot!=null) {
                adNative.loadSplashAd(adSlot,new TtSplashAdListener());
            } else {
                showTapAD();
            }
            }else if(content.equals("3")){
                // The id comes from the ad info stored under key "2"; when that info is missing,
                // the entry is skipped.
                AdInfo info = AdUtils.loadAdInfo(context,String.valueOf(2));
                if (info == null) {
                    showTapAD();
                    return;
                }

                String adId = info.getLoadingNativeId();
                // Built on AdUtils.activity rather than context and shown in the container given
                // to show(). Its listener retries through onNoAD.
                splashAd = new SplashAD(AdUtils.activity, adId, new SplashAdListener(), 0);
                splashAd.fetchAndShowIn(container);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Bound to the main looper, so network callbacks can start activities and touch views. what
     * 100 carries the prize JSON object; what 10 means try the next entry.
     */
    public Handler handler=new Handler(Looper.getMainLooper()){
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        if (AdUtils.splashCallBack != null) {
                            AdUtils.splashCallBack.onSplashPrisatraLoadSuccess();
                        }
                       // A missing field in data throws, and the catch below moves to the next
                       // entry instead of showing a partial ad.
                       JSONObject jsonData = (JSONObject) msg.obj;

                        JSONObject data = jsonData.getJSONObject("data");

                        String appLogo=data.getString("AppLogo");
                        String adrLink=data.getString("AdrLink");
                        String name=data.getString("MaterialName");
                        String AdDesc=data.getString("AdDesc");
                        String buttonName=data.getString("ButtonName");
                        String video= data.getString("AppLogoVideoMedia");

                        // Logo and video names are joined to the static host to form full URLs.
                        String imageUrl="http://static.adserver.example/"+appLogo;
                        String videoUrl="http://static.adserver.example/"+video;
                        String putonid=data.getString("PutOnId");
                        String materialid=data.getString("materialid");
                        sendOpen(putonid,materialid);


                        Intent intent = new Intent(AdUtils.activity, AdJzFullActivity.class);
                        intent.putExtra("AdrLink",adrLink);
                        intent.putExtra("url",imageUrl);
                        // Names and descriptions over 13 chars are cut to 13 plus "...", so a
                        // 20-char name becomes 16 chars.
                        if(name.length()>13){
                            name=name.substring(0,13)+"...";
                        }
                        intent.putExtra("AdName",name);
                        if(AdDesc.length()>13){
                            AdDesc=AdDesc.substring(0,13)+"...";
                        }
                        intent.putExtra("AdDesc",AdDesc);
                        intent.putExtra("ButtonName",buttonName);
                        intent.putExtra("appKey",AdUtils.appKey);
                        intent.putExtra("putonid",putonid);
                        intent.putExtra("materialid",materialid);
                        intent.putExtra("video", videoUrl);
                        AdUtils.activity.startActivity(intent);

                    }catch (Exception e){
                        Log.e("adsdk",e.toString()+"11111");
                        showTapAD();

                    }

                    break;
                case 10:
                    try {
                        showTapAD();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Creates the shared instance on first use, checking again inside the lock so that concurrent
     * first calls build only one.
     */
    public static AdJzFull getInstance(){
        if (instance == null) {
            synchronized (PrisatraGameSdk.class) {
                if (instance == null) {
                    instance = new AdJzFull();
                }
            }
        }
        return instance;

    }
    /**
     * Must run before any load, because it sets prefs, context and container, which the rest of
     * the class uses. Resetting tapIndex restarts the waterfall from the first entry. It returns
     * without effect when adList is null.
     */
    public void show(final Context activity, final ViewGroup container, AdJzuSplashCallBack splashCallBack) {
        prefs = activity.getSharedPreferences("prisatra_kai", Context.MODE_PRIVATE);
        AdUtils.splashCallBack = splashCallBack;
        this.context=activity;
        tapIndex = 0;
        this.container=container;
        this.skipText=skipText;
        JSONArray array=AdConstants.adList;
        if (array==null)return;

        // Each adList entry with a matching appkey replaces priorities and starts the waterfall;
        // entries that fail to parse are skipped.
        for(int i=0;i<array.length();i++){
            try {
                JSONObject object = new JSONObject(array.get(i).toString());
                String appkey=object.getString("appkey");
                if(appkey.equals(AdUtils.appKey)) {
                    String priority = object.getString("priority");
                    priorities=new JSONArray(priority);
                    String content=priorities.get(0).toString();
                    showTapAD();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * On load it wraps the TTSplashAd in a SplashAd adapter that exposes its view, this context
     * and its interaction listener, then hands it to FullScreenAdActivity.start. Timeout and error
     * both move to the next entry.
     */
    public class TtSplashAdListener implements TTAdNative.SplashAdListener{

        @Override
        public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
            DebugLog.log(" onSplashAdLoad ");
            SplashAd ad = new SplashAd() {
                @Override
                public View getSplashView() {
                    return ttSplashAd.getSplashView();
                }

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
                    ttSplashAd.setSplashInteractionListener(listener);
                }
            };
            FullScreenAdActivity.start(context,ad);
        }

        @Override
        public void onTimeout() {
            showTapAD();

            if (AdUtils.splashCallBack != null) {
                AdUtils.splashCallBack.onSplashPrisatraLoadFail();
            }
        }

        @Override
        public void onError(int code, String message) {
            showTapAD();
            DebugLog.log("TTRewardVideoAdListener "+ code + " --> " + message);
        }

    }
    /**
     * Forwards SplashAD lifecycle events to AdUtils.splashCallBack. On dismissal it clears the
     * container the ad was shown in.
     */
    public class SplashAdListener  implements SplashADListener {

        @Override
        public void onADDismissed() {
            Log.i("adsdkonsfull","onADDismissed");
            if (AdUtils.splashCallBack != null) {
                AdUtils.splashCallBack.onSplashTouchClose();
            }
            container.removeAllViews();

        }



        @Override
        public void onADTick(long l) {

            Log.i("adsdkonsfull","onADTick"+l);
            if (skipText != null) {
                // Ticks arrive in milliseconds and are rounded to whole seconds, so 2600 ms shows
                // 3.
                skipText.setText(String.format("点击跳过 %d", Math.round(l / 1000f)));
            }

        }

        @Override
        public void onADClicked() {

            if (AdUtils.splashCallBack != null) {
                AdUtils.splashCallBack.onSplashTouchAd();
            }


            Log.i("adsdkonsfull","onADClicked");

        }
        @Override
        public void onADExposure() {
            Log.i("adsdkonsfull","onADExposure");

        }

        @Override
        public void onADLoaded(long l) {

            if (AdUtils.splashCallBack != null) {
                AdUtils.splashCallBack.onSplashPrisatraLoadSuccess();
            }
            Log.i("adsdkonsfull","onADLoaded");

        }

        @Override
        public void onADPresent() {

            Log.i("adsdkonsfull","onADPresent");

        }



        @Override
        public void onNoAD(AdError adError) {
            // Reports the failure, then tries the next entry.
            if (AdUtils.splashCallBack != null) {
                AdUtils.splashCallBack.onSplashPrisatraLoadFail();
            }
            showTapAD();
            Log.i("adsdkonsfull","onNoAD"+adError.getErrorMsg());
        }


    }
}
