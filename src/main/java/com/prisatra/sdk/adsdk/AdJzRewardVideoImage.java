/*
 * Shows a full-screen reward ad as a zoomable image downloaded from the "videoUrl" extra, with a
 * countdown that gates closing. onCreate reads the intent extras, wires the close controls, starts
 * the image download and then the timer. While countdown is above zero, close taps open a
 * confirmation dialog and Back is swallowed; after that, the close button, time text, time row and
 * Back key-up report a close to AdUtils.rewardVideoCallBack and finish. Tapping the image reports
 * a click through sendOpen and opens adLink. The lifecycle methods share paused and timer so the
 * count stops while hidden and resumes with two extra seconds.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.DebugLog;
import jz.sdk.ad.AdUtils;
import jz.sdk.ad.NormalDialog;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdJzRewardVideoImage extends Activity {

    public String adLink;
    public String videoUrl;

    public Timer timer;
    public LinearLayout rewardTimeLinear;
    public SubsamplingScaleImageView rewardImage;
    public TextView rewardTimeText;

    public String putOnId;
    public String materialId;
    public String appKey;

    /**
     * Handles the server's answer to the click event posted by sendOpen; only a 200 code gets
     * logged, and any other code is dropped without a trace.
     */
    public ResultCallback<DefaultHttpResult> callback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult result) {
            if (result.code == 200) {
                try {
                    DebugLog.log(result.message + "发券点击----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * Seconds left before the ad may close; every close path treats a value at or below zero as
     * done. The timer keeps ticking after zero, so the value goes negative, which still counts as
     * done.
     */
    public int countdown = 16;
    public TimerTask timerTask;

    /**
     * Set in onPause and cleared in onResume, so the countdown is restarted only on a return from
     * a pause, never on the first resume after onCreate.
     */
    public boolean paused = false;


    /**
     * Both buttons report a skip to the host callback, but only the positive one finishes the
     * activity; the negative one dismisses the dialog and leaves the countdown running.
     */
    public void showExitDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.message = "这个就是自定义的提示框"; // 消息

        builder.positiveText = "确定";
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchSkip();
                }
                dialog.dismiss();
                finish();
            }
        };
        builder.negativeText = "取消";
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchSkip();
                }
                dialog.dismiss();
            }
        };
        builder.create().show();
    }

    /**
     * Each call builds a new Timer, so a running one must be cancelled first, as onResume does, or
     * two timers would each decrement countdown every second.
     */
    public final void startCountdown() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer ticks arrive on a background thread; hopping to the UI thread keeps
                // countdown and the TextView touched on the same thread as the click handlers that
                // read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pre-decrement shows the new value: 16 becomes 15 on the first tick,
                        // and the sixteenth tick reaches 0 and swaps in the close label, sixteen
                        // seconds after start.
                        if (--countdown > 0) {
                            rewardTimeText.setText("还剩" + countdown + "秒");
                        } else {
                            rewardTimeText.setText("关闭");
                        }
                    }
                });
            }
        };
        // The first tick lands after one second and shows 15 (of 16), then one tick follows each
        // second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed. While the countdown runs it does nothing; afterwards its key up
        // acts like the close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //监控/拦截/屏蔽返回键
            if(countdown>0 || event.getAction() != KeyEvent.ACTION_UP){

            }else{
                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                }
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_jz_reward_video_image);

        rewardTimeLinear = (LinearLayout) findViewById(R.id.reward_time_linear);
        rewardTimeText = (TextView) findViewById(R.id.prisatra_reward_time_text);
        findViewById(R.id.prisatra_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countdown>0){
                        showExitDialog();
                }else{
                    if(AdUtils.rewardVideoCallBack != null){
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });
        rewardTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countdown>0){
                    showExitDialog();
                }else{
                    if(AdUtils.rewardVideoCallBack != null){
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });

        // A missing extra just leaves its field null; adLink is not parsed until the image is
        // tapped.
        final Intent intent = this.getIntent();
        adLink = intent.getStringExtra("AdrLink");
        videoUrl = intent.getStringExtra("videoUrl");
        final String headLogo = intent.getStringExtra("headLogo");
        final String adName = intent.getStringExtra("AdName");
        final String adDesc = intent.getStringExtra("AdDesc");

        putOnId = intent.getStringExtra("putonid");
        materialId = intent.getStringExtra("materialid");
        appKey = intent.getStringExtra("appKey");


        rewardImage = (SubsamplingScaleImageView)findViewById(R.id.rewardvideo_images);

        // With the custom minimum scale type, setMinScale sets the zoom floor directly, giving a
        // range of 1x to 1.5x.
        rewardImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        rewardImage.setMinScale(1f);
        rewardImage.setMaxScale(1.5f);
        // downloadOnly yields a cached file rather than a bitmap, so the subsampling view can
        // decode it in tiles from disk; the state passed along asks for scale 2.0, centred on the
        // image origin, with no rotation.
        Glide.with(this).load(videoUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                rewardImage.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(2.0f, new PointF(0,0), 0));

            }
        });




        rewardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click is reported to the server first, then to the host callback, and only
                // then is adLink handed to whichever app handles ACTION_VIEW for it.
                sendOpen();
                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchAd();
                }
                Intent intent =  new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(adLink);
                intent.setData(contentUrl);
                AdJzRewardVideoImage.this.startActivity(intent);
            }
        });

        // Unlike the close button and the time text, this row ignores taps while the countdown
        // runs instead of opening the dialog.
        rewardTimeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdown <= 0) {
                    if(AdUtils.rewardVideoCallBack != null){
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });
        startCountdown();
    }

    /**
     * Fills the click event from the intent's ad ids and the AdUtils values stored by
     * AdJzuApi.jzInitGame; RequestManager queues the request and passes its result to callback.
     */
    private void sendOpen() {

        Log.i("eventlog","sendOpen");

        Map<String, String> map = new HashMap<String, String>();
        map.put("putonid", putOnId);
        map.put("materialid", materialId);
        // The session id is the MD5 of local IP, user agent and current millis run together, so it
        // changes from one click to the next as the time part changes.
        map.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(getApplicationContext()) + System.currentTimeMillis()));
        map.put("appkey", appKey);
        map.put("activityid", AdUtils.activityId);
        map.put("templateid", AdUtils.templateId);
        map.put("event", "click");
        map.put("eventtime", System.currentTimeMillis() + "");


        final HttpRequest request = new HttpRequest(callback);
        request.baseUrl = "https://api.events.example";
        request.path = "/eventcollect";
        request.setParams(map);
        RequestManager.getInstance().enqueue(request);

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: paused with 10 left, the value becomes 12, and the new timer's first tick one
        // second later shows 11. If the count already ran out, no timer is restarted.
        if (paused){
            if(countdown > 0){
                Log.i("fullsdk","1111");
                countdown += 2;
                timer.cancel();
                startCountdown();

            }
            paused = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop follows onPause, so by the time the timer is cancelled here, paused is already
        // set and onResume will start a fresh one.
        timer.cancel();
    }
}
