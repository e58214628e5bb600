/*
 * Shows one full-screen prize ad described by intent extras. When the video URL contains ".mp4" it
 * plays a muted, looping video on a SurfaceView with a bottom bar of logo, name, description and
 * button; otherwise it shows the image in coverImage. A countdown from 6 closes the activity at
 * zero, the skip button closes it early, and taps on the image, video or bar send a click event
 * and open AdrLink with a VIEW intent. The MediaPlayer is created in surfaceCreated and started
 * only once both onPrepared and onVideoSizeChanged have fired, in either order.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;

import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.HttpResult;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdJzFullActivity extends Activity  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    public TextView countdownText;
    public ImageView coverImage,headLogo;
    public TextView skipButton,headName,headNameDesc,selectButton;
    public String adUrl,imageUrl,appKey,materialId,putOnId,adName,adDesc,buttonName, videoUrl;
    public Timer timer;
    public  SurfaceHolder surfaceHolder;
    /** 播放 */
    public  MediaPlayer mediaPlayer;
    /** 媒体大小 */
    public int videoWidth;
    public int videoHeight;
    public  SurfaceView surfaceView;
    public ImageView gifView;
    public TimerTask timerTask;
    /**
     * sizeKnown and prepared together gate playback: whichever of the two callbacks arrives second
     * starts the player.
     */
    public boolean sizeKnown =false;//视频尺寸是否已知
    public boolean prepared =false;//是否已经调用了MediaPlayer.onPrepared()
    //点击请求
    public ResultCallback<DefaultHttpResult> clickCallback = new ResultCallback() {
        @Override public void handle(Object data) {
            final HttpResult result = (DefaultHttpResult) data;
            String json;
            switch (result.code) {
                case 200:
                    json = result.message;
                    Log.i("fullclick",json);
                    try {
                        DebugLog.log(json+"发券点击----------->>>>");
                    } catch (Exception e) {
                        DebugLog.log(e.toString()+"111----------->>>>");
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
    //点击
    public void sendClick(){
        // Reports a click with the putonid and materialid from the intent. The appkey comes from
        // the intent extra rather than AdUtils, and sessionid is rebuilt from IP, user agent and
        // millis.
        Log.i("adsdks","sendOpen");
        Map<String, String> params = new HashMap<String, String>();
        params.put("putonid",putOnId);
        params.put("materialid",materialId);
        params.put("sessionid",AdUtils.md5(AdUtils.getLocalIpAddress()+AdUtils.getUserAgent(getApplicationContext())+System.currentTimeMillis()));
        params.put("appkey",appKey);
        params.put("activityid",AdUtils.activityId);
        params.put("templateid",AdUtils.templateId);
        params.put("event","click");
        params.put("eventtime",System.currentTimeMillis()+"");
        Log.i("fullclick",params.toString());

        HttpRequest request  = new HttpRequest(clickCallback);
        request.baseUrl = "https://api.adserver.example";
        request.path = "/eventcollect";
        request.setParams(params);
        Log.i("fullclick",request.getUrl());
        RequestManager.getInstance().enqueue(request);
    }
    /**
     * Releases the player and clears the playback flags. Cancelling the timer stops any tick from
     * calling finish after destroy.
     */
    public  void onDestroy() {
        super.onDestroy();
        Log.i("fullsdk","destory");
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth =0;
        videoHeight =0;
        prepared =false;
        sizeKnown =false;
        timer.cancel();

        timer.cancel();

    };

    @Override
    public void onPrepared(MediaPlayer arg) {
        Log.d("MediaPlayerDemo", "onPrepared called");
        // The gif view is hidden once the video is ready, even if its size is not yet known.
        gifView.setVisibility(View.GONE);
        prepared =true;
        if (sizeKnown) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero dimension leaves sizeKnown false, so this call never starts playback.
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        } else {
            sizeKnown =true;
            videoWidth = width;
            videoHeight = height;
            if (prepared) {
                Log.v("MediaPlayerDemo", "startVideoPlayback");
                surfaceHolder.setFixedSize(videoWidth, videoHeight);
                mediaPlayer.start();
            }

        }

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        // The player is rebuilt each time the surface is created, and the flags are reset so the
        // two-callback gate starts over.
        videoWidth =0;
        videoHeight =0;
        prepared =false;
        sizeKnown =false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer =new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Volume 0 on both channels mutes the video.
            mediaPlayer.setVolume(0, 0);//设置静音
        } catch (Exception e) {
            Log.e("MediaPlayerDemo", "error: " + e.getMessage(), e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_jz_full);
        // 拿到传的值
        Intent intent = getIntent();
        // The "video" extra must be present, since videoUrl.contains is called below; AdJzFull
        // always supplies it.
        adUrl = intent.getStringExtra("AdrLink");
         imageUrl = intent.getStringExtra("url");
        appKey = intent.getStringExtra("appKey");

        materialId=intent.getStringExtra("materialid");
        putOnId=intent.getStringExtra("putonid");
        adName = intent.getStringExtra("AdName");
        adDesc=intent.getStringExtra("AdDesc");
        buttonName=intent.getStringExtra("ButtonName");
        videoUrl = intent.getStringExtra("video");

        countdownText = findViewById(R.id.prisatra_full_text);
        coverImage = findViewById(R.id.prisatra_full_image);
        skipButton = findViewById(R.id.prisatra_full_skip);
        gifView=findViewById(R.id.prisatra_gif);
//         点击跳过
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdUtils.splashCallBack != null) {
                    AdUtils.splashCallBack.onSplashTouchSkip();
                }
                AdJzFullActivity.this.finish();
            }
        });
        // 点击image
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick();
                if (AdUtils.splashCallBack != null) {
                    AdUtils.splashCallBack.onSplashTouchAd();
                }

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(adUrl);
                intent.setData(content_url);
                AdJzFullActivity.this.startActivity(intent);
            }
        });
        // Example: a URL ending in "x.mp4" takes the video branch and hides the cover image; any
        // other URL loads the image into coverImage instead.
        if(videoUrl.contains(".mp4")) {
            coverImage.setVisibility(View.GONE);
            surfaceView = this.findViewById(R.id.surface1);

            headLogo = this.findViewById(R.id.reward_head_logo);
            headName = this.findViewById(R.id.reward_head_name);
            headNameDesc = this.findViewById(R.id.reward_head_name_desc);
            selectButton = this.findViewById(R.id.select_button);
            //这次主要是标题赋值
            headName.setText(adName);
            headNameDesc.setText(adDesc);
            selectButton.setText(buttonName);
//显示下方布局
            RelativeLayout downLayout = this
                    .findViewById(R.id.reward_down_linear);
            downLayout.setVisibility(View.VISIBLE);
            downLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClick();
                    if (AdUtils.splashCallBack != null) {
                        AdUtils.splashCallBack.onSplashTouchAd();
                    }

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adUrl);
                    intent.setData(content_url);
                    AdJzFullActivity.this.startActivity(intent);
                }
            });

            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .centerCrop()
                    .crossFade()
                    .into(headLogo);


            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sendClick();
                    if (AdUtils.splashCallBack != null) {
                        AdUtils.splashCallBack.onSplashTouchAd();
                    }

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adUrl);
                    intent.setData(content_url);
                    AdJzFullActivity.this.startActivity(intent);
                }
            });
        }else {
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .centerCrop()
                    .crossFade()
                    .into(coverImage);
        }


        startCountdown();
    }
    /**
     * Set by onPause, so onResume adjusts the countdown and video only after a real pause.
     */
    public boolean paused = false;
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }

        Log.i("fullsdk","onPause");
    };
    @Override
    public void onResume() {
        super.onResume();
        Log.i("fullsdk","onResume");
        if (paused) {
            // The countdown gets two extra seconds and a fresh timer. Paused with 3 left, it
            // resumes at 5 and shows 4 after the first tick. Video restarts only if it was ready
            // before.
            if (countdownSeconds > 0) {
                Log.i("fullsdk","1111");
                countdownSeconds+=2;
                timer.cancel();
                startCountdown();

            }
            if (mediaPlayer != null && prepared && sizeKnown) {
                mediaPlayer.start();
            }
            paused = false;

        }
    };

    /**
     * Each tick subtracts one: the first tick after 1 s shows 5, and the sixth finishes the
     * activity, so about six seconds in all.
     */
    public int countdownSeconds = 6;

    @Override
    public void onStop() {
        super.onStop();
        // The timer stays stopped until onResume restarts it, and it does so only while seconds
        // remain.
        timer.cancel();
    }


    //倒计时
    public final void startCountdown() {
        // A new Timer is made on each call; it ticks every second after a 1 s delay. TimerTask
        // runs on a background thread, so each tick posts to the UI thread. At zero the tick
        // reports close, then finishes.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        countdownSeconds--;
                        if (countdownSeconds > 0) {

                            countdownText.setText(""+countdownSeconds);
                        } else {
                            if (AdUtils.splashCallBack != null) {
                                AdUtils.splashCallBack.onSplashTouchClose();
                            }
                            AdJzFullActivity.this.finish();
                            countdownText.setText("");

                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the ad closes only by skip, countdown or leaving through a
        // tap.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            return true;
        } else {

            return super.dispatchKeyEvent(event);
        }

    }
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("MediaPlayerDemo", "" + mp.getCurrentPosition());
        Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion loops the video until the activity ends.
        if(mediaPlayer != null) {
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }
}
