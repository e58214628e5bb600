/*
 * Shows a banner ad inside this LinearLayout by walking a priority list of ad sources and moving
 * to the next one whenever a source fails. initView reads the priority array for the current
 * appkey from AdConstants.adList and calls showTapAd, which loads one of three sources: a
 * TTAdNative express banner, a UnifiedBannerView banner, or ads fetched over HTTP through
 * loadPrizeAd. The HTTP reply becomes a Message for messageHandler, which builds either a single
 * image or video banner or, in adMode 2, an endlessly looping ViewPager advanced by a Timer. Video
 * pages share one MediaPlayer, and playback starts only after both preparation and a valid video
 * size have been reported. Exposure and click events for the HTTP ads are sent with sendOpen and
 * clickOpen.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.DebugLog;
import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.BannerExpressAdListener;
import jz.sdk.ad.BannerDislikeListener;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisatra.sdk.adsdk.callback.AdJzuBannerCallBack;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own MediaPlayer, SurfaceHolder and UnifiedBannerView listener, so all video and
 * banner callbacks share the fields below; most fields are public and are also written by the
 * static helpers releasePlayer and resetVideoState.
 */
public class AdJzBanner extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, UnifiedBannerADListener {
   /**
    * Created only when AdInfo for key "1" exists; whenever adSlot is non-null this is non-null
    * too, because both are built in the same branch of initView.
    */
   public  TTAdNative ttAdNative;
   public AdSlot adSlot;
    public AdJzuBannerCallBack bannerCallback;    //横幅广告回调
    public RelativeLayout bannerContainer;  //广点通Banner容器
    public UnifiedBannerView unifiedBannerView; //广点通Banner
    public int adMode; //为2时多条广告轮播展示
    public Activity activity;
    /**
     * Points at the next priorityArray entry to try; showTapAd increments it before starting a
     * load, so while a load is running it is one past that source.
     */
    public int adIndex=0;//从第一位开始展示
    public View rootView; //布局
    /**
     * Runs on the Timer's background thread, so it only posts to handler instead of touching the
     * ViewPager directly.
     */
    public TimerTask pageSwitchTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(pageScrollRunnable);
        }
    };
    /**
     * Advances startIndex itself, so the pager position keeps growing while the adapter's modulo
     * mapping wraps the content; with 3 ads, positions 300, 301, 302, 303 show ads 0, 1, 2, 0.
     */
    public Runnable pageScrollRunnable = new Runnable() {
        @Override
        public void run() {
            AdJzBanner.this.viewPager.setCurrentItem(++AdJzBanner.this.startIndex);
        }
    };
    public JSONArray priorityArray; //优先级列表
    public JSONArray adDataArray; //请求到的轮播广告数据
    public Context context;
    public ViewPager viewPager;       //声明ViewPager
    public Timer timer;
    public int pageIndex=0;
    /**
     * adViews, clickUrls and videoUrls are filled together in message 100 and share indexes, so
     * index i in each list describes the same page.
     */
    public List<View> adViews = new ArrayList<>();         //界面列表
    public List<String> clickUrls = new ArrayList<>();    //点击url列表
    public List<String> videoUrls = new ArrayList<>();    //每页的视频url列表，图片页为null
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the banner.
     */
    public Handler handler = new Handler();              //用于切换页面
    /**
     * Starting far from zero lets the user swipe backwards from the first page; the ad shown first
     * is startIndex % adViews.size(), e.g. 300 % 3 = 0 but 300 % 7 = 6.
     */
    public int startIndex=300;
    /**
     * Set only by onVideoSizeChanged with non-zero values; reset to 0 by destory and
     * resetVideoState.
     */
    public int videoWidth, videoHeight;
    public String putOnId;//广告Id
    /**
     * Hold the most recently parsed ad; in message 100 they end up with the last entry's values,
     * which is why the page handlers capture their own ids and read clickUrls by pageIndex.
     */
    public String clickUrl,materialId,videoUrl;// 点击url和视频url
    /**
     * surfaceHolder is the single holder on which surfaceCreated starts playback; onPageSelected
     * points it at the selected video page.
     */
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;//播放器

    /**
     * Every constructor stores the callback, mode and activity before initView, because initView
     * may start loading at once and the ad callbacks read these fields.
     */
    public AdJzBanner(Context context, int adMode, Activity mActivity, AdJzuBannerCallBack callBack) {
        super(context);
        this.bannerCallback = callBack;
        this.adMode=adMode;
        activity=mActivity;
        initView(context,mActivity);
    }

    public AdJzBanner(Context context, @Nullable AttributeSet attrs, int adMode, Activity activity, AdJzuBannerCallBack callBack) {
        super(context,attrs);
         this.bannerCallback = callBack;
        this.adMode=adMode;
        this.activity=activity;
        initView(context,activity);
    }

    public AdJzBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int adMode,Activity activity, AdJzuBannerCallBack callBack) {
        super(context, attrs, defStyleAttr);
        this.bannerCallback = callBack;
        this.adMode=adMode;
        this.activity=activity;
        initView(context,activity);
    }

    /**
     * Releases the player and clears both readiness flags, so the next playVideo waits again for
     * fresh onPrepared and onVideoSizeChanged calls; with no player it only resets the fields.
     */
    public void destory() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = videoHeight = 0;
        mediaPrepared = videoSizeValid = false;
    }

    /**
     * 初始化广告位并按优先级开始展示广告
     * @param mContext  Context
     * @param mActivity  Activity
     */
    public void initView(Context mContext,Activity mActivity){
        // Resetting to 0 makes each initView start from the highest-priority source.
        adIndex=0;//从第一位开始展示
        this.context=mContext;
        // Without AdInfo for key "1" neither ttAdNative nor adSlot is created; with AdInfo but an
        // empty id, only adSlot stays null.
        AdInfo adinfo=AdUtils.loadAdInfo(mContext,String.valueOf(1));
        if(adinfo!=null){
            //定义穿山甲
            ttAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
            String nativebannerId=adinfo.getNativebannerId();
            if (!TextUtils.isEmpty(nativebannerId)) {
                // Requests one ad at 640x50 for both the express view and the image; showTapAd
                // skips this source's request when adSlot is null.
                adSlot = new AdSlot.Builder()
                        .setCodeId(nativebannerId)//广告位的id
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(640, 50)
                        .setImageAcceptedSize(640, 50)
                        .build();
            }
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is inflated here but added to this layout only when showTapAd picks source "2"
        // or "3"; the HTTP banners add their own views instead.
        rootView=inflater.inflate(R.layout.adjz_banner,null);
        bannerContainer=rootView.findViewById(R.id.jz_banner);
        // Setting even an empty listener makes the container clickable, so taps on its empty area
        // are consumed here rather than passed to views beneath it.
        bannerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //定义广告位数组
        if(AdConstants.adList==null){
            // Without a downloaded config list nothing is shown and the lifecycle listener is
            // never registered.
            return;
        }
        //遍历所有动态配置项  匹配当前动态广告列表是否在下发广告列表之中
        for (int i=0;i<AdConstants.adList.length();i++){
            try {
                JSONObject jsonObj=new JSONObject(AdConstants.adList.get(i).toString());
                if(jsonObj.getString("appkey").equals(AdUtils.appKey)){
                    String priority=jsonObj.getString("priority");
                    // The priority value is a JSON array held as a string, e.g. ["3","1"] tries
                    // source 3 first and then source 1.
                    priorityArray=new JSONArray(priority);
                    //开始展示广告 轮询展示
                    showTapAd();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //注册当前Activity生命周期变化监听器
        mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
    }

    /**
     * 广点通Banner
     * @return
     */
    private UnifiedBannerView getBanner(){
        // AdInfo for key "2" supplies the UnifiedBannerView id; when none is configured, a null
        // adKey is passed to the constructor as is.
        AdInfo adinfo=AdUtils.loadAdInfo(context,String.valueOf(2));
        String adKey=adinfo!=null?adinfo.getNativebannerId():null;
        // Keeps only one UnifiedBannerView in the container: a repeat call removes and destroys
        // the previous view before creating a new one.
        if(this.unifiedBannerView!=null){
            this.bannerContainer.removeView(this.unifiedBannerView);
            this.unifiedBannerView.destroy();
        }
        // This class is passed as the listener, so onADReceive, onNoAD and the click and close
        // callbacks below arrive here.
        this.unifiedBannerView = new UnifiedBannerView(this.activity, adKey, this);
        this.bannerContainer.addView(this.unifiedBannerView, this.getUnifiedBannerLayoutParams());
        return this.unifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height keeps a 6.4:1 ratio to the full screen width, e.g. 1080 px wide gives
        // Math.round(168.75) = 169 px tall.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    public void debug(int level) {
        super.debug(level);
    }

    /**
     * Both flags must be true before playback starts; onVideoSizeChanged and onPrepared set them,
     * in either order.
     */
    public boolean videoSizeValid = false;
    public boolean mediaPrepared = false;

    /**
     * Always tears down the previous player first, so switching pages or a repeat surfaceCreated
     * replaces the player instead of adding another. Preparation is asynchronous, and playback
     * begins later from onPrepared or onVideoSizeChanged. Any exception, such as a bad data
     * source, is only logged and playback stays stopped.
     */
    public final void playVideo() {
        Log.i("devtags", "play ");
        destory();
        try {

            Log.i("activityxxxx", "mMediaPlayer");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Zero volume on both channels keeps the banner video muted.
            mediaPlayer.setVolume(0, 0);
        } catch (Exception e) {
            Log.i("devtags", "error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("MediaPlayerDemo", mp.getCurrentPosition() + "");
        Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }

    /**
     * Returns 0 when no player exists.
     */
    private long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("MediaPlayerDemo", "onPrepared called");
        mediaPrepared = true;
        if (videoSizeValid) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();

        }

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero dimension leaves videoSizeValid false, so this call never starts playback.
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        videoSizeValid = true;
        videoWidth = width;
        videoHeight = height;
        if (mediaPrepared) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            // Sets the surface buffer to the video's own size before starting, e.g. a 640x360
            // video gets a 640x360 buffer.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        if (holder == surfaceHolder) {    //只在当前视频页的画面上播放
            playVideo();
        }

    }

    @Override
    public void onADReceive() {
        if(this.bannerCallback!=null){
            this.bannerCallback.onBannerPrisatraLoadSuccess();
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {
        if(this.bannerCallback!=null){
            this.bannerCallback.onBannerTouchClose();
        }
    }

    @Override
    public void onADClicked() {
        if(this.bannerCallback!=null){
            this.bannerCallback.onBannerTouchAd();
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }

    @Override
    public void onNoAD(AdError error) {
        if(this.bannerCallback!=null){
            this.bannerCallback.onBannerPrisatraLoadFail();
        }
        //展示下一个优先级的广告
        showTapAd();
    }

    /**
     * 按优先级展示优先级中的广告
     */
    public void showTapAd(){
        if(adIndex==priorityArray.length()){
            return;
        }
        try {
            String  platform= String.valueOf(priorityArray.get(adIndex));
            adIndex++;//累加调用
            // Source "1" queues an HTTP request; its result comes back through prizeAdListener and
            // then messageHandler.
            if(platform.equals("1")){//跳转应用市场广告
                loadPrizeAd(1);
            }else if(platform.equals("2")){ //穿山甲广告
                if (adSlot!=null){
                    ttAdNative.loadBannerExpressAd(adSlot, new ExpressAdLoadListener());
                }
                // The parent check keeps rootView from being added twice when a later entry
                // reaches source "2" or "3" again.
                if (rootView.getParent()==null){
                    addView(rootView);  //将banner布局添加到当前根布局容器中
                }
            }else if(platform.equals("3")){  //腾讯广告
                this.getBanner().loadAD();
                if (rootView.getParent()==null){
                    addView(rootView);  //将banner布局添加到当前根布局容器中
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each position onto adViews by modulo, so adViews
     * must be filled before setAdapter; message 100 does that first.
     */
    public class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;  //无限轮播
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {   //销毁Item
            Log.i("devtagVP", position % adViews.size() + "--------------");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {    //实例化Item
            int newPosition = position % adViews.size();                    //取模
            Log.i("devtagVP", newPosition + "xxxxxxx");
            try {
                ViewPager vp = (ViewPager) container;
                vp.removeView(adViews.get(newPosition));
                View view = adViews.get(newPosition);
                vp.addView(view);

            } catch (Exception ex) {
                Log.i("devtagsssskkkkkk", ex.getMessage().toString());
            }
            return adViews.get(newPosition);                               //返回数据
        }

    }

    /**
     * 穿山甲Banner
     */
    public class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {

        /**
         * A load error counts as failure of this priority entry: the failure callback fires, then
         * showTapAd tries the next entry.
         */
        @Override
        public void onError(int code, String message) {
            if(bannerCallback!=null){
                bannerCallback.onBannerPrisatraLoadFail();
            }
            showTapAd();
            DebugLog.log("TTBannerAdListener = " + message+"------->");
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            TTNativeExpressAd embeddedADData = list.get(0);
            // 30 * 1000 = 30000 ms between the ad's own rotations.
            embeddedADData.setSlideIntervalTime(30 * 1000);//轮播时间间隔设置
            setupExpressAd(AdJzBanner.this, embeddedADData);
            embeddedADData.render();
        }
    }

    /**
     * 穿山甲Banner
     * @param banner
     * @param mTTAd
     */
    public static void setupExpressAd(AdJzBanner banner, TTNativeExpressAd mTTAd) {
        mTTAd.setExpressInteractionListener(new BannerExpressAdListener(banner));
        mTTAd.setDislikeCallback(banner.activity, new BannerDislikeListener(banner));
    }


    /**
     * 上报点击事件
     * @param putOnId  广告 putOnId
     * @param materialid  materialid
     */
    public void clickOpen(String putOnId,String materialid) {
        Log.i("devtags", "sendOpen");
        HashMap<String, String> params = new HashMap<>();
        params.put("putonid", putOnId);
        params.put("materialid", materialid);
        params.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("event", "click");
        params.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest request = new HttpRequest(clickListener);
        request.baseUrl = "https://api.banner-ads.example";
        request.path = "/eventcollect";
        request.setParams(params);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Non-200 results are ignored and nothing is retried.
     */
    public  ResultCallback<DefaultHttpResult> clickListener = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    String info = result.message;
                    DebugLog.log(info + "发券点击----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * 上报曝光事件
     * @param putOnId  广告 putOnId
     * @param materialid  materialid
     */
    public void sendOpen(String putOnId,String materialid) {
        Log.i("devtags", "sendOpen");
        HashMap<String, String> params = new HashMap<>();
        params.put("putonid", putOnId);
        params.put("materialid",materialid);
        params.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("event", "exposure");
        params.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest request = new HttpRequest(exposureListener);
        request.baseUrl = "https://api.banner-ads.example";
        request.path = "/eventcollect";
        request.setParams(params);
        RequestManager.getInstance().enqueue(request);
    }

    public  ResultCallback<DefaultHttpResult> exposureListener = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    String info = result.message;
                    DebugLog.log(info + "发券曝光sendOpen----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }

            }
        }
    };



    /**
     * 处理广告请求结果的回调
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //单条广告初始化
                case 10:
                    // msg.obj is the first array entry, and its "data" object supplies every
                    // field; a missing key throws JSONException, which the catch below only logs.
                    try {
                        if(bannerCallback!=null){
                            bannerCallback.onBannerPrisatraLoadSuccess();
                        }
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        JSONObject dataResult = ((JSONObject) msg.obj).getJSONObject("data");
                        String adLogo = dataResult.getString("AppLogo");
                        String adName = dataResult.getString("MaterialName");
                        String adContent = dataResult.getString("AdDesc");
                        String adVideo = dataResult.getString("AppLogoVideoMedia");
                        String buttonName= dataResult.getString("ButtonName");
                        clickUrl = dataResult.getString("AdrLink");
                        String adUrl = "http://static.banner-ads.example/" + adLogo;
                        videoUrl = "http://static.banner-ads.example/" + adVideo;
                        putOnId = dataResult.getString("PutOnId");
                        materialId=dataResult.getString("materialid");
                        sendOpen(putOnId,materialId);   //请求到数据之后 发送请求 进行监测
                        // Texts over 12 characters are cut to their first 12 followed by "...",
                        // e.g. a 20-character name shows 12 characters plus the ellipsis.
                        if(adName.length()>12){
                            adName=adName.substring(0,12)+"...";
                        }
                        if(adContent.length()>12){
                            adContent=adContent.substring(0,12)+"...";
                        }
                        // The layout is chosen by the built URL containing ".mp4"; an empty
                        // AppLogoVideoMedia leaves only the fixed prefix, which fails the test and
                        // selects the image layout.
                        if(videoUrl.contains(".mp4")){
                            View view = inflater.inflate(R.layout.prisatra_banner_one, null);
                            TextView titleTv=view.findViewById(R.id.banner_head_name);
                            TextView buttonTv=view.findViewById(R.id.banner_ButtonName);
                            TextView contentTv=view.findViewById(R.id.banner_head_name_desc);
                            RelativeLayout linearLayout=view.findViewById(R.id.banner_down_linear);
                            linearLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reports the click with the ids parsed above, notifies the
                                    // callback, then opens clickUrl with ACTION_VIEW from the host
                                    // activity.
                                    clickOpen(putOnId, materialId);//发送点击请求
                                    if(bannerCallback!=null){
                                        bannerCallback.onBannerTouchAd();
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(clickUrl);
                                    intent.setData(content_url);
                                    activity.startActivity(intent);
                                }
                            });
                            // surface1 exists only in the video layout; its holder becomes
                            // surfaceHolder below, so surfaceCreated plays on it.
                            surfaceView =  view.findViewById(R.id.surface1);
                            addView(view);
                            ImageView closeView1=view.findViewById(R.id.banner_close);
                            closeView1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(bannerCallback!=null){
                                        bannerCallback.onBannerTouchClose();
                                    }
                                    // Resetting the flags and releasing the player before
                                    // removeAllViews leaves no player tied to the removed surface.
                                    resetVideoState(AdJzBanner.this);
                                    releasePlayer(AdJzBanner.this);
                                    removeAllViews();
                                }
                            });
                            titleTv.setText(adName);
                            buttonTv.setText(buttonName);
                            contentTv.setText(adContent);
                            surfaceHolder = surfaceView.getHolder();
                            surfaceHolder.addCallback(AdJzBanner.this);
                            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                            // Starts loading right away with the current holder; surfaceCreated
                            // calls playVideo again once the surface exists.
                            playVideo();
                        }else{
                            View view = inflater.inflate(R.layout.prisatra_banner_one_image, null);
                            ImageView imageView=view.findViewById(R.id.banner_head_logo);
                            addView(view);
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    clickOpen(putOnId, materialId); //发送点击请求
                                    if(bannerCallback!=null){
                                        bannerCallback.onBannerTouchAd();
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(clickUrl);
                                    intent.setData(content_url);
                                    activity.startActivity(intent);
                                }
                            });
                            ImageView closeView=view.findViewById(R.id.banner_close);
                            closeView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(bannerCallback!=null){
                                        bannerCallback.onBannerTouchClose();
                                    }
                                    resetVideoState(AdJzBanner.this);
                                    releasePlayer(AdJzBanner.this);
                                    removeAllViews();
                                }
                            });
                            // Glide loads the logo asynchronously into the image view, cropped to
                            // fill it.
                            Glide.with(context).load(adUrl).centerCrop().crossFade().into(imageView);
                        }
                    } catch (Exception ex) {
                        Log.i("video", ex.getMessage().toString());
                    }
                    break;
                case 1000:    //下载广告失败，展示下一个优先级的广告
                    showTapAd();
                    break;
                case 100:
                    // Builds one page per array entry; sendOpen runs for every entry while the
                    // pager is built, so each ad is reported as exposed then, not when its page
                    // comes into view.
                    try {
                        if(bannerCallback!=null){
                            bannerCallback.onBannerPrisatraLoadSuccess();
                        }
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View pagerLayout = inflater.inflate(R.layout.prisatra_banner_vp, null);
                        AdJzBanner.this.viewPager=pagerLayout.findViewById(R.id.viewPager);
                        AdJzBanner.this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  //设置页面切换监听器
                            @Override
                            public void onPageScrollStateChanged(int state) {}

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                            @Override
                            public void onPageSelected(int position) {
                                //左右无限轮播，与适配器的取模保持一致
                                pageIndex=position%adViews.size();
                                // Image pages hold null in videoUrls, so only video pages retarget
                                // surfaceHolder and videoUrl to the selected page and restart the
                                // shared player there.
                                if(videoUrls.get(pageIndex)!=null){    //切到视频页时，在本页画面上播放本页视频
                                    surfaceHolder=((SurfaceView) adViews.get(pageIndex).findViewById(R.id.surface1)).getHolder();
                                    videoUrl=videoUrls.get(pageIndex);
                                    playVideo();
                                }
                            }
                        });

                        // The pager layout is attached before any page exists; the adapter is set
                        // only after the loop has filled adViews.
                        AdJzBanner.this.addView(pagerLayout);
                        adDataArray = ((JSONArray) msg.obj);
                        for (int i = 0; i < adDataArray.length(); i++) {
                            JSONObject entry = new JSONObject(adDataArray.get(i).toString());
                            JSONObject data = entry.getJSONObject("data");
                            String adLogo = data.getString("AppLogo");
                            String adName = data.getString("AdName");
                            String adContent = data.getString("AdDesc");
                            String adVideo = data.getString("AppLogoVideoMedia");
                            String buttonName= data.getString("ButtonName");
                            if(adName.length()>12){
                                adName=adName.substring(0,12)+"...";
                            }
                            if(adContent.length()>12){
                                adContent=adContent.substring(0,12)+"...";
                            }
                            String adUrl = "http://static.banner-ads.example/" + adLogo;
                            putOnId = data.getString("PutOnId");
                            materialId=data.getString("materialid");
                            // Captured per page because putOnId and materialId are overwritten on
                            // every pass, and each page's click must report its own ids.
                            final String pagePutOnId=putOnId, pageMaterialId=materialId; //本页广告的Id
                            sendOpen(putOnId,materialId);   //请求到数据之后 发送请求 进行监测
                            clickUrl = data.getString("AdrLink");
                            // clickUrls grows in step with adViews; the click handlers read it by
                            // pageIndex, the page selected at the moment of the click.
                            clickUrls.add(clickUrl);
                            // Here an empty AppLogoVideoMedia selects the image layout, whereas
                            // the single-ad case tests the built URL for ".mp4".
                            if(adVideo.isEmpty()){
                                View view = inflater.inflate(R.layout.prisatra_banner_one_image, null,false);
                                ImageView imageView=view.findViewById(R.id.banner_head_logo);
                                ImageView closeView=view.findViewById(R.id.banner_close);
                                closeView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(bannerCallback!=null){
                                            bannerCallback.onBannerTouchClose();
                                        }
                                        // Close handlers also cancel the rotation timer; a
                                        // cancelled java.util.Timer cannot schedule further tasks.
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        resetVideoState(AdJzBanner.this);
                                        releasePlayer(AdJzBanner.this);
                                        removeAllViews();
                                    }
                                });
                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        clickOpen(pagePutOnId, pageMaterialId); //发送点击请求
                                        if(bannerCallback!=null){
                                            bannerCallback.onBannerTouchAd();
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(clickUrls.get(pageIndex));
                                        intent.setData(content_url);
                                        activity.startActivity(intent);
                                    }
                                });
                                Glide.with(context).load(adUrl).centerCrop().crossFade().into(imageView);
                                adViews.add(view);
                                // null marks an image page so that onPageSelected skips playback
                                // for it.
                                videoUrls.add(null);
                            }else{
                                View view = inflater.inflate(R.layout.prisatra_banner_one, null);
                                TextView titleTv=view.findViewById(R.id.banner_head_name);
                                TextView buttonTv=view.findViewById(R.id.banner_ButtonName);
                                TextView contentTv=view.findViewById(R.id.banner_head_name_desc);
                                RelativeLayout linearLayout=view.findViewById(R.id.banner_down_linear);
                                linearLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        clickOpen(pagePutOnId, pageMaterialId); //发送点击请求
                                        if(bannerCallback!=null){
                                            bannerCallback.onBannerTouchAd();
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(clickUrls.get(pageIndex));
                                        intent.setData(content_url);
                                        activity.startActivity(intent);
                                    }
                                });
                                surfaceView =  view.findViewById(R.id.surface1);
                                adViews.add(view);
                                videoUrls.add("http://static.banner-ads.example/"+adVideo);
                                ImageView closeView=view.findViewById(R.id.banner_close);
                                closeView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(bannerCallback!=null){
                                            bannerCallback.onBannerTouchClose();
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        resetVideoState(AdJzBanner.this);
                                        releasePlayer(AdJzBanner.this);
                                        removeAllViews();
                                    }
                                });
                                titleTv.setText(adName);
                                buttonTv.setText(buttonName);
                                contentTv.setText(adContent);
                                surfaceHolder = surfaceView.getHolder();
                                // Every video page registers this class, but surfaceCreated plays
                                // only for the holder held in surfaceHolder; after the loop that
                                // is the last video page's holder, and videoUrl is that page's
                                // URL.
                                surfaceHolder.addCallback(AdJzBanner.this);
                                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                                videoUrl="http://static.banner-ads.example/"+adVideo;
                            }
                        }
                        // setCurrentItem(startIndex) right after setAdapter opens the pager at
                        // startIndex % adViews.size(); with 3 pages, 300 gives page 0.
                        viewPager.setAdapter(new BannerPagerAdapter());
                        viewPager.setCurrentItem(startIndex);
                        // The Timer is created only once; pageSwitchTask first fires after 2000 ms
                        // and then every 3000 ms.
                        if (timer == null) {
                            timer = new Timer();
                        }
                        timer.schedule(pageSwitchTask, 2000, 3000); //2秒后开始，每隔3秒切换一次视图
                    } catch (Exception ex) {
                        // Any failure while building the pages, including JSON errors, is only
                        // logged; unlike message 1000, showTapAd is not called.
                        Log.i("devtagsss", ex.toString());
                    }
                    break;
            }
        }
    };


    /**
     * Static counterpart of the release step in destory, used by the close handlers; nulling the
     * field turns a later release into a no-op.
     */
    public static void releasePlayer(AdJzBanner banner){
        if(banner.mediaPlayer!=null){
            banner.mediaPlayer.release();
            banner.mediaPlayer=null;
        }
    }

    /**
     * Clears the same flags and dimensions as destory, so a later playVideo waits for fresh
     * prepare and size events.
     */
    public static void resetVideoState(AdJzBanner banner){
        banner.videoWidth = 0;
        banner.videoHeight = 0;
        banner.mediaPrepared = false;
        banner.videoSizeValid = false;
    }




    /**
     * 请求Banner广告的回调
     */
    public ResultCallback<DefaultHttpResult> prizeAdListener = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    String info = result.message;
                    JSONArray adArray = new JSONArray(info);
                    JSONObject dataResult = new JSONObject(adArray.get(0).toString());
                    // A missing success key throws JSONException, which also ends in message 1000.
                    if (dataResult.getString("success").equals("true")) {
                        if (adMode == 2) {
                            if (adArray.length() == 1) {
                                Message message = new Message();
                                message.what = 10;
                                message.obj = dataResult;
                                messageHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 100;
                                message.obj = adArray;
                                messageHandler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 10;
                            message.obj = dataResult;
                            messageHandler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 1000;
                        messageHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 1000;
                    messageHandler.sendMessage(message);
                    e.printStackTrace();
                }
            } else {
                Message message = new Message();
                message.what = 1000;
                messageHandler.sendMessage(message);
            }
        }
    };


    //请求Banner广告
    public final void loadPrizeAd(int category) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis()));
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("adtype", category + "");
        params.put("multiple", "3");
        HttpRequest request = new HttpRequest(prizeAdListener);
        request.baseUrl = "https://api.banner-ads.example";
        request.path = "/iad/getprizead";
        request.setParams(params);
        RequestManager.getInstance().enqueue(request);
    }




    /**
     * Registered on the Application, so it receives events for every activity; only the
     * destruction of the activity this banner was built with triggers any work.
     */
    public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i("activityxxxx", "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("activityxxxx", "onActivityPaused");
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i("activityxxxx", "onActivityDestroyed");
            // Cancels the rotation timer and removes this listener from the Application's callback
            // list once the banner's own activity is destroyed.
            if (activity == AdJzBanner.this.activity) {
                if (timer != null) {
                    timer.cancel();
                }
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * Set by the field initializers before any constructor body runs, so it is non-null when
     * initView registers it.
     */
    public AdJzBanner.ActivityLifecycleListener mActivityLifeCycleListener = new AdJzBanner.ActivityLifecycleListener();

}
