/*
 * Shows an interstitial ad by trying ad sources in the order given by a server-supplied priority
 * list, moving to the next source whenever one fails. A source code of "1" requests an ad from an
 * HTTP endpoint and shows it in a custom dialog, either as a looping video on a SurfaceView or as
 * a Glide-loaded image. A code of "2" loads a TTAdNative express interaction ad, and "3" shows a
 * preloaded UnifiedInterstitialAD. Callers use one shared instance: they call initView first,
 * which creates the ad objects and stores the Context, and then call show. Network replies arrive
 * on callback threads and are handed to a main-looper Handler, which builds the dialog and reports
 * exposure and click events back to the server.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.CloseInterListener;
import jz.sdk.ad.DebugLog;
import jz.sdk.ad.InterClickOpenListener;
import jz.sdk.ad.InterExpressAdListener;
import jz.sdk.ad.InterUrlClickListener;
import jz.sdk.ad.VolumeToggleListener;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisatra.sdk.adsdk.callback.AdJzuInterCallBack;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SurfaceHolder and MediaPlayer listener, so the video player, the surface and the
 * dialog views share the fields of one instance.
 */
public class AdJzInter implements SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Shared instance that getInstance creates on first use. The listener classes are passed this
     * object so they can reach its fields.
     */
    public static AdJzInter instance;
    /**
     * Position of the next entry in priorityArray to try. show sets it to 0, and showTapAD is the
     * only method that advances it.
     */
    public int priorityIndex = 0;
    public Context context;
    public TTAdNative ttAdNative;
    public AdSlot adSlot;
    public UnifiedInterstitialAD unifiedInterstitialAD;
    /**
     * Ordered source codes for the current appkey, such as ["3","1"]. show replaces it, and
     * showTapAD reads it.
     */
    public JSONArray priorityArray;
    public AdJzuInterCallBack callBack;
    public String logoUrl;
    public String adLink;



    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public ImageView gifImage;
    public ImageView whiteImage;
    /**
     * Starts true and is set back to true on every show, so each ad begins silent. playVideo reads
     * it to choose the volume.
     */
    public boolean muted = true;

    public RelativeLayout chapingLayout;

    /**
     * Filled from the "data" object of a successful server reply in handler case 100. The dialog
     * text and the exposure report read these fields.
     */
    public String appLogo, materialName, adDesc, buttonName, putOnId, materialId;

    /**
     * Parses the reply to loadPrizeAd, which is a JSON array whose first element holds a "success"
     * string. Success posts message 100 with that object, while a false flag or a parse error
     * posts 1000. A non-200 code calls showTapAD directly on the callback thread.
     */
    public ResultCallback<DefaultHttpResult> prizeCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {
                String result = httpResult.message;
                try {
                    JSONArray array = new JSONArray(result.toString());
                    JSONObject object = new JSONObject(array.get(0).toString());
                    if (object.getString("success").equals("true")) {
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
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }

            } else {
                showTapAD();
            }
        }
    };
    /**
     * Runs on the main looper because showDialog inflates views and shows an AlertDialog. The HTTP
     * callbacks post here instead of touching the UI themselves.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Log.e("wyumer","11111");
                    try {
                        // A missing key makes getString throw. The catch below then falls through
                        // to the next source instead of showing a half-filled dialog.
                        JSONObject data = ((JSONObject) msg.obj).getJSONObject("data");
                        adLink = data.getString("AdrLink");
                        appLogo = data.getString("AppLogo");
                        materialName = data.getString("MaterialName");
                        adDesc = data.getString("AdDesc");
                        buttonName = data.getString("ButtonName");

                        putOnId = data.getString("PutOnId");
                        materialId = data.getString("materialid");
                        // The exposure report and the success callback both fire before the text
                        // is trimmed and before the dialog appears.
                        sendOpen(putOnId, materialId);
                        if (callBack != null){
                            callBack.onInterPrisatraLoadSuccess();
                        }
                        // A 15-character name becomes its first 11 characters plus "...", so it is
                        // 14 long. The description is cut to 11 characters with no ellipsis.
                        if (materialName.length() > 11) {
                            materialName = materialName.substring(0, 11) + "...";
                        }
                        if (adDesc.length() > 11) {
                            adDesc = adDesc.substring(0, 11);
                        }
                        String video = data.getString("AppLogoVideoMedia");
                        String logo_video = "http://static.adserver.example/" + video;
                        logoUrl = "http://static.adserver.example/" + appLogo;
                        // An empty video field shows the logo image. Otherwise the video URL is
                        // passed, and showDialog chooses the player by checking for ".mp4".
                        if (!video.isEmpty()) {
                            showDialog(AdJzInter.this, logo_video, adLink);
                        } else {

                            showDialog(AdJzInter.this, logoUrl, adLink);
                        }
                    } catch (Exception e) {
                        Log.e("wyumer", e.toString() + "11111");
                        showTapAD();
                    }
                    break;
                // Message 1000 means the server replied with no usable ad, so the next source in
                // the priority list is tried.
                case 1000:
                    showTapAD();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only logs the reply to a click event, and only when the code is 200.
     */
    public ResultCallback<DefaultHttpResult> clickCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {
                String result = httpResult.message;
                try {
                    DebugLog.log(result.toString() + "发券点击----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Builds and shows the dialog for a server ad. Views are inflated with inter.context, but the
     * dialog is owned by AdUtils.activity, so both must be set. The view fields it stores on inter
     * are the ones the MediaPlayer callbacks use later.
     */
    public static void showDialog(final AdJzInter inter, String url, String link) {


        View view = LayoutInflater.from(inter.context).inflate(R.layout.adjz_inster, null, false);


        AlertDialog dialog = new AlertDialog.Builder(AdUtils.activity).setView(view).create();

        // Only a URL that contains ".mp4" gets the video layout. Any other URL, even a video file,
        // is loaded into the ImageView by Glide.
        if(url.contains(".mp4")){
            inter.surfaceView = view.findViewById(R.id.surface1);
            inter.whiteImage = view.findViewById(R.id.prisatra_white);
            inter.gifImage = view.findViewById(R.id.image_gif);

            ImageView HeadLogo = view.findViewById(R.id.banner_head_logo);
            ImageView InterNoSheng = view.findViewById(R.id.inter_no_sheng);
            InterNoSheng.setOnClickListener(new VolumeToggleListener(inter,InterNoSheng));
            Glide.with(inter.context).load(inter.logoUrl).centerCrop().crossFade().into(HeadLogo);
            TextView HeadName = view.findViewById(R.id.banner_head_name);
            HeadName.setText(inter.materialName);
            inter.chapingLayout = view.findViewById(R.id.chaping_down_linear);
            inter.chapingLayout.setOnClickListener(new InterUrlClickListener(inter,link));
            TextView HeadNameDesc = view.findViewById(R.id.banner_head_name_desc);
            HeadNameDesc.setText(inter.adDesc);
            TextView ButtonName = view.findViewById(R.id.banner_ButtonName);
            ButtonName.setText(inter.buttonName);


            // Registering inter as the holder callback makes surfaceCreated call playVideo again
            // once the surface exists. Each playVideo call first releases the previous player
            // through destory.
            inter.surfaceHolder = inter.surfaceView.getHolder();
            inter.surfaceHolder.addCallback(inter);
            inter.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // videoUrl must be set before the surface is created, because surfaceCreated replays
            // this URL.
            inter.videoUrl = url;

            inter.playVideo(inter.videoUrl);
        }else{
            ImageView imageView = view.findViewById(R.id.adjz_image_inster);
            Glide.with(inter.context).load(url).centerCrop().crossFade().into(imageView);
            imageView.setOnClickListener(new InterClickOpenListener(inter,link));
        }

        LinearLayout img_close = view.findViewById(R.id.adjz_image_inster_close);
        img_close.setOnClickListener(new CloseInterListener(inter,dialog));


        // Back and outside touches do not close the dialog, so only the close listener below can
        // dismiss it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Reports a click event for the given placement and material. The sessionid hashes the IP, the
     * user agent and the current time, so it differs on every call. The context must already be
     * set by initView.
     */
    public void clickOpen(String putonid, String materialid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("putonid", putonid);
        map.put("materialid", materialid);
        map.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        map.put("appkey", AdUtils.appKey);
        map.put("activityid", AdUtils.activityId);
        map.put("templateid", AdUtils.templateId);
        map.put("event", "click");
        map.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest request = new HttpRequest(clickCallback);
        request.baseUrl = "https://api.adserver.example";
        request.path = "/eventcollect";
        request.setParams(map);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Only logs the reply to an exposure event, and only when the code is 200.
     */
    public ResultCallback<DefaultHttpResult> openCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {
                String result = httpResult.message;
                try {
                    DebugLog.log(result.toString() + "发券曝光sendOpen----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends the same fields as clickOpen with the event "exposure", and its reply goes to
     * openCallback.
     */
    public void sendOpen(String PutOnId, String materialid) {
        Log.i("wyumers","sendOpen");
        HashMap<String, String> map = new HashMap<>();
        map.put("putonid", PutOnId);
        map.put("materialid", materialid);
        map.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        map.put("appkey", AdUtils.appKey);
        map.put("activityid", AdUtils.activityId);
        map.put("templateid", AdUtils.templateId);
        map.put("event", "exposure");
        map.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest request = new HttpRequest(openCallback);
        request.baseUrl = "https://api.adserver.example";
        request.path = "/eventcollect";
        request.setParams(map);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Takes one entry from priorityArray and starts that source, and does nothing once every entry
     * has been used. For example, with ["3","1"], the first call uses "3". If that ad is not
     * valid, it recurses to "1" and calls loadPrizeAd(7). If that request fails, prizeCallback
     * calls back here with the index at 2, which equals the length, and nothing more happens.
     */
    public void showTapAD() {
        if (priorityArray == null){
            return;
        }
        if (priorityIndex == priorityArray.length()){
            return;
        }
        try {
            String platform = priorityArray.get(priorityIndex).toString();
            // The index moves forward before the source is started, so a failure that calls back
            // into this method always moves on instead of retrying the same entry.
            priorityIndex ++;
            if (platform.equals("1")) {
                loadPrizeAd(7);
            } else if (platform.equals("2")) {//头条请求广告位资源
                // When adSlot is null, no request is made and no callback is invoked, so the chain
                // stops at this entry.
                if (adSlot != null){
                    ttAdNative.loadInteractionExpressAd(adSlot, new TtExpressAdListener());
                }
            } else if (platform.equals("3")) {//广点通，需要加载广告位资源
                if (unifiedInterstitialAD == null){

                    Toast.makeText(AdUtils.activity, "null ！ ",
                            Toast.LENGTH_LONG).show();
                }

                // The UnifiedInterstitialAD must already have loaded through loadInterstitial.
                // This method only shows it and never loads it.
                if (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()){
                    unifiedInterstitialAD.show();
                }else{
                    Toast.makeText(AdUtils.activity, "请加载广告后再进行展示 ！ ",
                            Toast.LENGTH_LONG).show();
                    if (callBack != null){
                        callBack.onInterPrisatraLoadFail();
                    }
                    // Recursing here moves straight to the next entry, because priorityIndex has
                    // already moved forward.
                    showTapAD();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance lazily, locking on PrisatraGameSdk.class while it checks and creates.
     */
    public static AdJzInter getInstance() {
        if (instance == null) {
            synchronized (PrisatraGameSdk.class) {
                if (instance == null) {
                    instance = new AdJzInter();

                }
            }
        }
        return instance;
    }


    /**
     * Turns an autoplay setting into a play policy. A value of 1 returns 1, and 2 returns 2. A
     * value of 0 returns 1 when Wi-Fi is connected and 2 when it is not. Any other value returns
     * 0.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {

        // 1: always autoplay, 0: autoplay on wifi only, 2: never autoplay
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            NetworkInfo networkInfo =
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo != null && networkInfo.isConnected() ? 1 : 2;
        } else if (autoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Starts one ad attempt. priorityIndex is reset once, before the loop. Every adList entry
     * whose appkey matches replaces priorityArray and calls showTapAD again, continuing from the
     * current index.
     */
    public void show(AdJzuInterCallBack callBack) {
        this.callBack = callBack;
        muted = true;
        priorityIndex = 0;
        // With no ad list loaded, the callback is stored but nothing is loaded and no failure is
        // reported.
        if (AdConstants.adList == null){

            return;
        }
        for (int i = 0; i < AdConstants.adList.length(); i++) {
            try {
                JSONObject object = new JSONObject(AdConstants.adList.get(i).toString());
                if (object.getString("appkey").equals(AdUtils.appKey)) {//表示互动的appkey跟服务器请求的appkey一致
                    String priority = object.getString("priority");
                    priorityArray = new JSONArray(priority);
                   showTapAD();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives the TTAdNative load result for source "2". On an error it reports failure and moves
     * on to the next source.
     */
    public class TtExpressAdListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            if (callBack != null){
                callBack.onInterPrisatraLoadFail();
            }
            showTapAD();
            DebugLog.log("TTNativeExpressAdListener = " + message + "------->");
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty result returns without calling showTapAD or the callback, so the chain
            // stops here.
            if (ads == null || ads.size() == 0) {
                return;
            }
            TTNativeExpressAd mTTAd = ads.get(0);
            // The slide interval is 30 * 1000 = 30000 milliseconds.
            mTTAd.setSlideIntervalTime(30 * 1000);
            // InterExpressAdListener gets both this instance and the ad, so it can reach this
            // object's callback and state when the ad renders or is interacted with.
            mTTAd.setExpressInteractionListener(new InterExpressAdListener(AdJzInter.this,mTTAd));
            mTTAd.render();
        }
    }


    /**
     * Must run before show. It stores the Context that the request methods pass to
     * AdUtils.getUserAgent. It also builds the TTAdNative slot from the ad info loaded with key
     * "1" and the UnifiedInterstitialAD from key "2".
     */
    public void initView(Context context) {
        this.context = context;
        AdInfo adInfo = AdUtils.loadAdInfo(context,String.valueOf(1));
        if (adInfo != null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(AdUtils.activity);
            String codeId = adInfo.getInterId();
            // With an empty code id, adSlot stays null and showTapAD skips source "2".
            if (!TextUtils.isEmpty(codeId)) {
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        //期望模板广告view的size,单位dp
                        .setExpressViewAcceptedSize(350, 350)
                        .setImageAcceptedSize(600, 600)
                        .build();
            }
        }
        // This call must come first, because it creates unifiedInterstitialAD. Setting the video
        // options before it would dereference a null field on the first run.
        loadInterstitial();
        VideoOption videoOption = new VideoOption.Builder().build();
        unifiedInterstitialAD.setVideoOption(videoOption);
        unifiedInterstitialAD.setMinVideoDuration(0);
        unifiedInterstitialAD.setMaxVideoDuration(0);
        int videoPlayPolicy =
                getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), AdUtils.activity);
        unifiedInterstitialAD.setVideoPlayPolicy(videoPlayPolicy);
    }

    /**
     * Closes and destroys any existing UnifiedInterstitialAD, then creates and loads a new one. It
     * runs from initView and from onADClosed, so a fresh ad is loading before the next show.
     */
    public final void loadInterstitial() {
        AdInfo adInfo = AdUtils.loadAdInfo(context,String.valueOf(2));
        // When no ad info is stored, interId is null and is still passed to the constructor.
        String interId = adInfo != null ? adInfo.getInterId() : null;
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        if (unifiedInterstitialAD == null) {
            unifiedInterstitialAD = new UnifiedInterstitialAD(AdUtils.activity, interId, new UnifiedAdListener());
        }
        unifiedInterstitialAD.loadAD();
    }

    /**
     * Forwards UnifiedInterstitialAD events to the caller's callback. Open counts as success,
     * click counts as a touch, and close counts as a close.
     */
    public class UnifiedAdListener implements UnifiedInterstitialADListener {


        @Override
        public void onADReceive() {
            Log.i("wyumerons","onADReceive");
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADClicked() {
            if (callBack != null){
                callBack.onInterTouchAd();
            }
            Log.i("wyumerons","onADClicked");
        }

        @Override
        public void onADExposure() {
            Log.i("wyumerons","onADExposure");
        }

        @Override
        public void onADLeftApplication() {
            Log.i("wyumerons","onADLeftApplication");
        }

        @Override
        public void onADOpened() {
            if (callBack != null){
                callBack.onInterPrisatraLoadSuccess();
            }
            Log.i("wyumerons","onADOpened");
        }

        @Override
        public void onADClosed() {
            // Loading the replacement before notifying the caller means a show that follows right
            // away may find a loading ad that isValid does not yet accept.
            loadInterstitial();
            if (callBack != null){
                callBack.onInterTouchClose();
            }
            Log.i("wyumerons","onADClosed");
        }

        @Override
        public void onNoAD(AdError adError) {
            if (callBack != null){
                callBack.onInterPrisatraLoadFail();
            }
            Log.i("wyumerons","adError" + adError.getErrorMsg());
        }
    }

    /**
     * Requests a server ad of the given type. The reply goes to prizeCallback, which either shows
     * the dialog or moves to the next source.
     */
    public void loadPrizeAd(int adType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        map.put("appkey", AdUtils.appKey);
        map.put("activityid", AdUtils.activityId);
        map.put("templateid", AdUtils.templateId);
        map.put("adtype", adType + "");
        HttpRequest request = new HttpRequest(prizeCallback);
        request.baseUrl = "https://api.adserver.example";
        request.path = "/iad/getprizead";
        request.setParams(map);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Resets the size and prepared flags along with the player, so playback starts again only
     * after the new player has reported both.
     */
    public void destory() {
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        sizeReady = false;
    }

    /**
     * Always releases any earlier player first, so the surfaceCreated replay does not leave two
     * players running. Exceptions are only logged, which leaves the placeholder images visible.
     */
    public final void playVideo(String path) {
        Log.i("wyumers","play ");
        destory();
        try {
            // 创建一个MediaPlayer的实例
            mediaPlayer = new MediaPlayer();
            // 获得MediaPlayer要播放的文件的路径（设置指定的字符串的位置）
            mediaPlayer.setDataSource(path);
            // 显示对象的设定
            mediaPlayer.setDisplay(surfaceHolder);
            // 开始缓冲处理MediaPlayer
            mediaPlayer.prepareAsync();
            // 设置缓冲变更事件处理
            mediaPlayer.setOnBufferingUpdateListener(this);
            // 设置播放完成时的事件处理
            mediaPlayer.setOnCompletionListener(this);
            // 当一个MediaPlayer的准备好了的时候的响应处理
            mediaPlayer.setOnPreparedListener(this);

            //大小发生变化的处理
            mediaPlayer.setOnVideoSizeChangedListener(this);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // A muted ad plays at volume 0. Otherwise both channels are set to 0.5.
            if (muted) {
                Log.i("CHAPING","11111");
                mediaPlayer.setVolume(0f, 0f);
            } else {
                Log.i("CHAPING","22222");
                mediaPlayer.setVolume(0.5f, 0.5f);
            }
        } catch (Exception e) {
            Log.i("wyumers", "error: " + e.getMessage(), e);
        }
    }

    /**
     * videoWidth and videoHeight are only set by onVideoSizeChanged. Together with prepared, they
     * decide when playback may start.
     */
    public int videoWidth;
    public int videoHeight;
    public boolean sizeReady = false;
    public boolean prepared = false;
    public SurfaceHolder surfaceHolder;
    public String videoUrl;

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        playVideo(videoUrl);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {//循环播放
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d("MediaPlayerDemo", mediaPlayer.getCurrentPosition() + "");
        Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);
    }


    @Override
    public void onPrepared(MediaPlayer mediaplayer) {

        Log.d("MediaPlayerDemo", "onPrepared called");
        prepared = true;

        gifImage.setVisibility(View.GONE);
        whiteImage.setVisibility(View.GONE);

        if (prepared && sizeReady) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero width or height leaves sizeReady false. Neither callback starts playback until a
        // later report gives a non-zero size.
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        sizeReady = true;
        videoWidth = width;
        videoHeight = height;
        // Starts playback here when onPrepared has already run, and applies the reported size to
        // the surface first.
        if (prepared) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }
}
