/*
 * Shows a reward ad as a zoomable image downloaded from the "videoUrl" extra, with the screen
 * locked to landscape and a countdown that gates closing. onCreate reads the extras, wires the
 * close controls, starts the download and then the timer. Until countdown reaches zero, close taps
 * open a confirmation dialog and Back does nothing; afterwards the close button, time text, time
 * row and Back key-up report a close to AdUtils.rewardVideoCallBack and finish. An image tap sends
 * a click event and opens adLink. The pause, resume and stop handlers share paused and timer so
 * the count halts off screen and gains two seconds on return.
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
import android.content.pm.ActivityInfo;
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

public class AdJzRewardVideoImageLandScape extends Activity {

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
     * Receives the result of the click request; a 200 code is logged with its message and any
     * other code is ignored.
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
     * Seconds left before closing is allowed. Each close path checks it, and anything at or below
     * zero counts as finished, including the negative values reached as the timer keeps running.
     */
    public int countdown = 16;
    public TimerTask timerTask;

    /**
     * Marks that onPause ran, so onResume knows whether to restart the countdown; the first resume
     * after onCreate leaves the timer started there alone.
     */
    public boolean paused = false;

    /**
     * Only the positive button reports a skip, then finishes; the negative one just dismisses,
     * reports nothing, and the countdown carries on underneath.
     */
    public void showExitDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);

        builder.positiveText = "";
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchSkip();
                }
                finish();
            }
        };
        builder.negativeText = "";
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.create().show();
    }

    /**
     * A fresh Timer is created on every call, so the old one must be cancelled first, as onResume
     * does, to keep a single tick per second.
     */
    public final void startCountdown() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer's thread; posting to the UI thread keeps countdown
                // updates and text changes in step with the click handlers reading countdown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Decrementing before the test means the label shows the remaining value:
                        // 16 turns to 15 on the first tick, and the sixteenth tick hits 0 and
                        // shows the close label.
                        if (--countdown > 0) {
                            rewardTimeText.setText("还剩" + countdown + "秒");
                        } else {
                            rewardTimeText.setText("关闭");
                        }
                    }
                });
            }
        };
        // The first tick comes one second after start, then once per second.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, as on the portrait twin. Once the countdown is done, its key up
        // acts like the close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (countdown <= 0 && event.getAction() == KeyEvent.ACTION_UP) {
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

        // Locks this activity to landscape whatever way the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rewardTimeLinear = (LinearLayout) findViewById(R.id.reward_time_linear);
        rewardTimeText = (TextView) findViewById(R.id.prisatra_reward_time_text);
        findViewById(R.id.prisatra_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Early taps go through the confirmation dialog; once the count has run out, the
                // tap closes at once.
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

        // Extras are read without checks; any missing one stays null, and adLink is only used when
        // the image is tapped.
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

        // The custom minimum scale type makes setMinScale the direct floor, so zoom stays between
        // 1x and 1.5x.
        rewardImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        rewardImage.setMinScale(1f);
        rewardImage.setMaxScale(1.5f);

        // Fetching a file instead of a bitmap lets the subsampling view decode tiles from disk;
        // the initial state requests scale 2.0, centred at the image origin, unrotated.
        Glide.with(this).load(videoUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                rewardImage.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(2.0f, new PointF(0,0), 0));

            }
        });



        rewardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reports the click to the server and then to the host callback before starting
                // the viewer for adLink.
                sendOpen();
                if(AdUtils.rewardVideoCallBack != null){
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchAd();
                }

                Intent intent =  new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(adLink);
                intent.setData(contentUrl);
                AdJzRewardVideoImageLandScape.this.startActivity(intent);
            }
        });

        // This row closes only after the countdown; during it, taps do nothing rather than showing
        // the dialog.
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
     * Builds the click event from the intent's ad ids and the AdUtils values set by
     * AdJzuApi.jzInitGame, and queues it through RequestManager with callback as the result
     * handler.
     */
    private void sendOpen() {

        Log.i("eventlog","sendOpen");

        Map<String, String> map = new HashMap<String, String>();
        map.put("putonid", putOnId);
        map.put("materialid", materialId);
        // MD5 of local IP, user agent and current millis run together; the time part makes the id
        // differ between clicks.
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
        Log.i("fullsdk","onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("fullsdk","onResume");
        // Example: back from a pause with 6 seconds left, the count becomes 8 and the restarted
        // timer shows 7 after one second. A finished count gets no new timer.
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
        // Since onPause has already set paused by the time this cancels the timer, the next
        // onResume starts a replacement.
        timer.cancel();
    }
}
