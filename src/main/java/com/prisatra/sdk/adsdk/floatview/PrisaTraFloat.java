/*
 * Shows a floating native ad and reports its exposures and clicks. init inflates the layout, wires
 * the click handlers, hands the view to a FloatBallManager, then calls loadPrizeAd. The reply
 * reaches prizeCallback, which posts it as message 10 to mainHandler on the main looper. The
 * handler fills the texts and either loads a cover image with Glide or sets up a SurfaceView whose
 * callbacks drive prepareVideo. The MediaPlayer listeners on this same object share isPrepared and
 * hasVideoSize, so playback starts only once preparation and a nonzero video size have both
 * arrived.
 */
package com.prisatra.sdk.adsdk.floatview;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;
import app.floatball.view.FloatSize;
import app.floatball.view.FloatViewInfo;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.prisatra.sdk.adsdk.R;
import com.prisatra.sdk.adsdk.callback.AdJzuSNativeCallBack;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//功能函数入口
public class PrisaTraFloat implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {
    /**
     * Notified on ad touch, load success and load failure; every use checks for null first.
     */
    public AdJzuSNativeCallBack callBack;
    /**
     * Read once in init: true passes a 180x55 dp FloatSize to the FloatBallManager, false uses the
     * constructor without a size.
     */
    public boolean useSizedBall = true;//设置原生悬浮球类型
    public FloatBallManager mFloatballManager;

    /**
     * Root view inflated in init. If it stays null, init returns before creating the manager or
     * requesting an ad.
     */
    public View floatView = null;// 悬浮球所在的View
    /**
     * init passes this value into FloatViewInfo, but init itself never assigns it.
     */
    public ImageView ballIcon = null;// 真正的悬浮球View
    public Context context;
    /**
     * Set from AdrLink when ad data arrives and stays null until then; the outer area's click
     * listener returns early while it is null.
     */
    public String adLink;//点击链接
    //布局
    public LinearLayout prisatra_float_all_ball;
    public RelativeLayout prisatra_float_all_linear;
    public RelativeLayout prisatra_yuans_all;
    public ImageView soundButton;
    public TextView descText;
    public TextView nameText;
    public ImageView coverImage;
    //布局按钮结束
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    /**
     * Recorded by onVideoSizeChanged and reset to 0 by destoryVideo and destory.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * True only after a nonzero size has been reported for the current player.
     */
    public boolean hasVideoSize = false;
    public LayoutInflater inflater = null;
    /**
     * Set by onPrepared; together with hasVideoSize it decides which of the two callbacks starts
     * playback.
     */
    public boolean isPrepared = false;//是否开始
    /**
     * Built in mainHandler from the fixed host plus AppLogoVideoMedia; prepareVideo reads it as
     * the data source.
     */
    public String videoUrl;
    /**
     * Sent with both exposure and click events; null until ad data has been parsed.
     */
    public String putOnId;
    public String materialId;
    public ImageView gifImage;
    public String materialName;
    public String adDesc;
    /**
     * Starts true to match prepareVideo, which always creates the player at volume 0; the sound
     * button flips it.
     */
    public boolean isMuted=true;//静音
    public RelativeLayout clickArea;//点击区域
    /**
     * Shown while loading and hidden in onPrepared.
     */
    public ImageView whiteImage;//加载广告

    /**
     * Ignores zero sizes, so hasVideoSize becomes true only for a real size. Example: if
     * onPrepared ran first, a later 640x360 report sets the fixed size and starts playback here;
     * otherwise onPrepared starts it.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        hasVideoSize = true;
        videoWidth = width;
        videoHeight = height;
        if (isPrepared)
        {
            surfaceHolder.setFixedSize(width, height);
            mediaPlayer.start();
        }
    }

    /**
     * Hides both placeholders, then starts playback only if a size is already known; otherwise
     * onVideoSizeChanged starts it. gifImage is assigned in mainHandler before prepareVideo, so it
     * is set for video ads.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("MediaPlayerDemo", "onPrepared called");
        gifImage.setVisibility(View.GONE);
        whiteImage.setVisibility(View.GONE);
        isPrepared = true;
        if (hasVideoSize) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();

        }
    }

    /**
     * Calling start on a completed MediaPlayer replays from the beginning, so the video loops for
     * as long as the player exists.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer!=null){
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }

    /**
     * Only logs; the player is released by destoryVideo or destory, not here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }

    /**
     * Each new surface rebuilds the player through prepareVideo, which first releases any previous
     * player, so the display it binds is the live surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        prepareVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");
    }

    /**
     * Logs the current playback position rather than the buffering percent.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("MediaPlayerDemo", "" + mp.getCurrentPosition());
    }

    public PrisaTraFloat() {
        Log.i("floatads", "--------->>>>PrisaTraFloat");
    }

    public static PrisaTraFloat singletion;

    /**
     * 对外提供一个入口
     *
     * @return
     */
    public static PrisaTraFloat getInstance() {
        if (singletion == null) {
            Log.i("floatads", "--------->>>>singletion" + singletion);
            if (singletion == null) {
                singletion = new PrisaTraFloat();
            }
        }
        return singletion;
    }

    /**
     * activity is used for dp conversion and for the manager unless gameId is "1", in which case
     * mcontext is used. x and y go to the manager constructor. init returns early without loading
     * an ad if the inflater or the inflated view is null.
     */
    public void init(final Activity activity, Context mcontext, int x, int y, final AdJzuSNativeCallBack callBack) {
        this.context = mcontext;
        this.callBack = callBack;

        // If LayoutInflater.from throws, the inflater is fetched as a system service instead.
        try {
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            Log.i("floatads", e.toString() + "------》LayoutInflater");
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        if (inflater == null) {
            return;
        }
// 加载悬浮球根布局
        try {
            Log.i("floatads", "floatads------》view");
            floatView = inflater.inflate(R.layout.prisatra_float_layoutdio, null);
            clickArea = floatView.findViewById(R.id.prisatra_yuans_reala);
            whiteImage = floatView.findViewById(R.id.prisatra_white);
            // The inner area reports the click, notifies the callback, then opens adLink with
            // ACTION_VIEW through AdUtils.activity rather than the activity passed to init.
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOpen();
                    if (callBack != null) {
                        callBack.onNativeTouchAd();
                    }
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(adLink);
                    intent.setData(content_url);
                    AdUtils.activity.startActivity(intent);

                }
            });

            prisatra_yuans_all = floatView.findViewById(R.id.prisatra_yuans_all);
            // Same flow as the inner area, but once clickOpen has been sent it stops when no ad
            // link has loaded yet.
            prisatra_yuans_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOpen();
                    if (adLink == null) {
                        return;
                    } else {
                        if (callBack != null) {
                            callBack.onNativeTouchAd();
                        }
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(adLink);
                        intent.setData(content_url);
                        AdUtils.activity.startActivity(intent);
                    }
                }
            });
            prisatra_float_all_linear = floatView.findViewById(R.id.prisatra_float_all_linear);
        } catch (Exception e) {
        }
        // Inflation errors above are swallowed, so a null floatView is the only sign that it
        // failed.
        if (floatView == null) {
            return;
        }


        // 广告显示背景
        int bgWidth = AdUtils.dipToPx(activity, 190);
        // 190x115 dp is the background size given to FloatViewInfo, anchored at RIGHT_CENTER.
        int bgHeight = AdUtils.dipToPx(activity, 115);


        prisatra_float_all_ball = floatView.findViewById(R.id.prisatra_float_all_ball);

        soundButton = floatView.findViewById(R.id.no_sheng);
        descText = floatView.findViewById(R.id.prisatra_yuans_desc);
        nameText = floatView.findViewById(R.id.prisatra_yuans_name);
        coverImage = floatView.findViewById(R.id.surface1_image);
        // Switches between volume 0.5 and 0 on both channels and swaps the icon, keeping isMuted
        // in step with the player.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuted){
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_play);
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    isMuted = false;
                }else {
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_noplay);
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    isMuted = true;
                }

            }
        });

        // Registering a listener makes the ball clickable, so taps on it are consumed here and
        // only logged.
        prisatra_float_all_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("floatad", "notouch");
            }
        });


        FloatViewInfo floatViewInfo = new FloatViewInfo(bgWidth, bgHeight,
                floatView, ballIcon, prisatra_float_all_ball,
                FloatViewInfo.AnchorPosition.RIGHT_CENTER, 0);
        //准确的是知道广告球有多大
        if (useSizedBall) {
            int width = AdUtils.dipToPx(activity, 180);
            int height = AdUtils.dipToPx(activity, 55);
            FloatSize floatSize = new FloatSize(width, height);
            // When gameId is "1" the manager gets the context, otherwise the activity. An existing
            // manager is kept, so x, y and the sizes take effect only on first creation or after
            // destory.
            if (!("1".equals(AdConstants.gameId))) {
                if (mFloatballManager == null) {
                    mFloatballManager = new FloatBallManager(activity,
                            floatViewInfo, floatSize, x, y);
                }
            } else {
                if (mFloatballManager == null) {
                    mFloatballManager = new FloatBallManager(context,
                            floatViewInfo, floatSize, x, y);
                }
            }
        } else {
            if (!("1".equals(AdConstants.gameId))) {
                if (mFloatballManager == null)
                    mFloatballManager = new FloatBallManager(activity, floatViewInfo,
                            x, y);
            } else {
                if (mFloatballManager == null)
                    mFloatballManager = new FloatBallManager(context, floatViewInfo,
                            x, y);
            }
        }

        // Starts the asynchronous ad request; its reply arrives in prizeCallback, not before init
        // returns.
        loadPrizeAd(8);//原生


        Log.i("floatads", "222222----->");

    }


    public void out() {

    }

    /**
     * Acts only when gameId is "1"; any exception from closeMenu, including a null manager, is
     * swallowed.
     */
    public void closeMeua() {
        if (("1".equals(AdConstants.gameId))) {
            try {
                mFloatballManager.closeMenu();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 销毁资源
     */
    public void destory() {
        // Releases the player as destoryVideo does, then destroys and drops the manager so the
        // next init builds a new one; the inflated views and the singleton remain.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        isPrepared = false;
        hasVideoSize = false;
        if (mFloatballManager != null) {
            mFloatballManager.destory();
        }
        mFloatballManager = null;
    }

    public boolean isApplicationInForeground() {
        return false;
    }

    /**
     * Expects a JSON array and parses its first element. When success is "true", the object goes
     * to mainHandler as message 10; otherwise the ad container is emptied. Non-200 replies are
     * ignored, and JSON errors are only logged, so callBack hears nothing in those cases.
     */
    public ResultCallback<DefaultHttpResult> prizeCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                String data = result.message;
                try {
                    JSONArray array = new JSONArray(data);
                    Log.e("Videourl", "11111");
                    JSONObject reply = new JSONObject(String.valueOf(array.get(0)));
                    // getString throws JSONException if the key is missing, which lands in the
                    // catch below.
                    if (reply.getString("success").equals("true")) {
                        Message msg = new Message();
                        msg.what = 10;
                        msg.obj = reply;
                        mainHandler.sendMessage(msg);
                    } else {
                        prisatra_float_all_linear.removeAllViews();

                    }
                } catch (JSONException e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Only logs the exposure reply; its content is not used.
     */
    public ResultCallback<DefaultHttpResult> exposureCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                String data = result.message;
                try {
                    DebugLog.log(data + "发券曝光sendOpen----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Only logs the click reply; its content is not used.
     */
    public ResultCallback<DefaultHttpResult> clickCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                String data = result.message;
                try {
                    DebugLog.log(data + "发券点击----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the main looper, so the view updates below happen on the UI thread. Any missing key
     * or view error throws into the catch, which reports onNativePrisatraLoadFail instead of
     * success.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                Log.i("Videourl", "------->>");
                try {
                    JSONObject reply = (JSONObject) msg.obj;
                    JSONObject data = reply.getJSONObject("data");
                    String Logo = data.getString("AppLogo");//应用图标
                    adLink = data.getString("AdrLink");//应用下载地址
                    materialName = data.getString("MaterialName");//应用名
                    adDesc = data.getString("AdDesc");//应用描述
                    String ButtonName = data.getString("ButtonName");//按钮名字

                    // Example: a 15-character name becomes its first 12 characters plus "...". A
                    // name of 12 characters or fewer is left unchanged.
                    if (materialName.length() > 12) {
                        materialName = materialName.substring(0, 12) + "...";
                    }
                    if (adDesc.length() > 12) {
                        adDesc = adDesc.substring(0, 12) + "...";
                    }
                    putOnId = data.getString("PutOnId");
                    materialId = data.getString("materialid");
                    final String logoVideo = data.getString("AppLogoVideoMedia");
                    // Both the logo and the video paths are appended to the same fixed host.
                    final String logoUrl = "http://static.adserver.example/" + Logo;
                    videoUrl = "http://static.adserver.example/" + logoVideo;
                    // The exposure event is sent before the views are filled, so it is reported
                    // even if a later step throws.
                    sendOpen(putOnId,materialId);//曝光
                    descText.setText(adDesc);
                    nameText.setText(materialName);


                    // An empty AppLogoVideoMedia shows the logo as a static cover and hides the
                    // sound button; otherwise the video views are shown and the player is built.
                    if (logoVideo.isEmpty()){//先判断图片又没有
                        Glide.with(context).load(logoUrl).centerCrop().crossFade().into(coverImage);
                        soundButton.setVisibility(View.GONE);

                    }else {

                        clickArea.setVisibility(View.VISIBLE);
                        LinearLayout videoLayout = floatView.findViewById(R.id.linearlayout_yuanshen);
                        videoLayout.setVisibility(View.VISIBLE);
                        surfaceView = floatView.findViewById(R.id.surface1);
                        gifImage = floatView.findViewById(R.id.prisatra_gif);
                        TextView  buttonClick = floatView.findViewById(R.id.btn_play);
                        buttonClick.setText(ButtonName);
                        // Registering this object means surfaceCreated will call prepareVideo
                        // again. Since prepareVideo always releases the previous player first,
                        // only the newest player survives.
                        surfaceHolder = surfaceView.getHolder();
                        surfaceHolder.addCallback(PrisaTraFloat.this);
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        prepareVideo();
                    }
                    // Success is reported only after every step above has finished without an
                    // exception.
                    if (callBack != null){
                        callBack.onNativePrisatraLoadSuccess();
                    }


                } catch (Exception e) {
                    if (callBack != null){
                        callBack.onNativePrisatraLoadFail();
                    }
                }

            }

        }
    };

    /**
     * Always releases the previous player first, then binds videoUrl and the current holder and
     * starts asynchronous preparation; onPrepared and onVideoSizeChanged take over from there.
     * Errors are only logged, leaving an unprepared player in mediaPlayer.
     */
    public final void prepareVideo() {
        destoryVideo();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(0.0f, 0.0f);
        } catch (Exception e) {
            Log.e("MediaPlayerDemo", "error: " + e.getMessage(), e);
        }

    }



    /**
     * Resetting the four fields ensures the next player's callbacks do not inherit a size or
     * prepared state from the old one.
     */
    public void destoryVideo() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        isPrepared = false;
        hasVideoSize = false;
    }

    /**
     * The session id hashes the local IP, the user agent and the current milliseconds, so every
     * request gets a fresh id. adType is sent as a decimal string, and the reply goes to
     * prizeCallback.
     */
    public void loadPrizeAd(int adType) {
        HashMap<String, String> params = new HashMap<String, String>();
        String sessionId = AdUtils
                .md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis());
        params.put("sessionid", sessionId);
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("adtype", adType + "");
        params.put("multiple", "3");
        HttpRequest httpRequest = new HttpRequest(prizeCallback);
        httpRequest.baseUrl = "https://api.adserver.example";
        httpRequest.path = "/iad/getprizead";
        httpRequest.setParams(params);
        RequestManager.getInstance().enqueue(httpRequest);
    }

    /**
     * Reports an exposure for the given ids with the event time in milliseconds; the reply only
     * gets logged.
     */
    public void sendOpen(String putOnId, String materialId) {
        Log.i("floatads", "sendOpen");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("putonid", putOnId);
        params.put("materialid", materialId);

        String sessionId = AdUtils
                .md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis());
        params.put("sessionid", sessionId);
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("event", "exposure");
        params.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest httpRequest = new HttpRequest(exposureCallback);
        httpRequest.baseUrl = "https://api.adserver.example";
        httpRequest.path = "/eventcollect";
        httpRequest.setParams(params);
        RequestManager.getInstance().enqueue(httpRequest);

    }

    /**
     * Same request shape as sendOpen with event "click", but it reads the putOnId and materialId
     * fields, which are null if clicked before ad data loaded.
     */
    public void clickOpen() {
        Log.i("floatads", "sendOpen");


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("putonid", putOnId);
        params.put("materialid", materialId);

        String sessionId = AdUtils
                .md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(context) + System.currentTimeMillis());
        params.put("sessionid", sessionId);
        params.put("appkey", AdUtils.appKey);
        params.put("activityid", AdUtils.activityId);
        params.put("templateid", AdUtils.templateId);
        params.put("event", "click");
        params.put("eventtime", System.currentTimeMillis() + "");
        HttpRequest httpRequest = new HttpRequest(clickCallback);
        httpRequest.baseUrl = "https://api.adserver.example";
        httpRequest.path = "/eventcollect";
        httpRequest.setParams(params);
        RequestManager.getInstance().enqueue(httpRequest);

    }




}
