/*
 * Shows a reward ad: it plays a video from the launching intent on a SurfaceView, shows the
 * advertiser's logo, name and description, and runs a countdown that gates closing. Playback
 * starts only once both onPrepared and onVideoSizeChanged have reported, tracked by the ready and
 * videoSizeValid flags, and a finished video restarts. Before the countdown ends, closing goes
 * through a confirm dialog that reports a skip; afterwards, close controls and the back key report
 * a close and finish. Tapping the bottom layout posts a click event and opens the ad link.
 * Outcomes go to AdUtils.rewardVideoCallBack when it is set.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;
import jz.sdk.ad.NormalDialog;

import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisatra.sdk.adsdk.callback.AdJzuRewardVideoCallBack;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PrisaTraRewardVideo extends Activity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Holder of surfaceView; the activity registers itself as its callback, so the player is built
     * in surfaceCreated.
     */
    public SurfaceHolder surfaceHolder;
    //底部广告点击布局
    public RelativeLayout downLayout;
    //广告图片来源标签
    public ImageView headLogoView, adImageView;
    //播放时间
    public TextView timeText, headName, headNameDesc;
    //时间布局
    public LinearLayout timeLayout;

    /**
     * Read from intent extras in onCreate; putOnId, materialId and appKey go out with the click
     * event, and adLink is opened on tap.
     */
    public String adLink, videoUrl, headLogoUrl, adName, adDesc, materialId, putOnId, appKey;

    public int videoWidth;
    public int videoHeight;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    /**
     * Set by onVideoSizeChanged for a nonzero size; together with ready it decides when playback
     * starts.
     */
    public boolean videoSizeValid = false;
    /**
     * Set once the player has prepared, and cleared whenever a new player is built.
     */
    public boolean ready = false;
    /**
     * Mute state set by the sound button; surfaceCreated applies it to each new player.
     */
    public boolean soundOn = true;
    /**
     * Replaced on every startCountdown call, so the previous timer has to be cancelled first or
     * two timers would decrement countdown.
     */
    public Timer timer;
    /**
     * Seconds left before the ad can be closed freely, read by the close handlers, the back key
     * and onResume. It starts at 16, so the first tick shows 15.
     */
    public int countdown = 16;
    /**
     * Milliseconds saved in onPause and restored in onPrepared and onResume; 0 means there is
     * nothing to restore.
     */
    public int playbackPosition = 0;

    public TimerTask countdownTask;
    public NormalDialog.Builder exitDialog;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    public NormalDialog shownExitDialog;

    // 处理请求响应
    public ResultCallback<DefaultHttpResult> responseCallback = new ResultCallback<DefaultHttpResult>() {
        @Override
        public void handle(DefaultHttpResult data) {
            if (data.code == 200) {
                String res = data.message;
                try {
                    DebugLog.log(res + "发券点击----------->>>>");
                } catch (Exception ex) {
                    DebugLog.log(ex.toString() + "111----------->>>>");
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * 退出提示框
     */
    public void showExitDialog() {
        try {
            exitDialog = new NormalDialog.Builder(this);
            DialogInterface.OnClickListener skipListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AdJzuRewardVideoCallBack callBack = AdUtils.rewardVideoCallBack;
                    if (callBack != null) {
                        callBack.onRewardVideoTouchSkip();
                    }
                    dialog.dismiss();
                    finish();
                }
            };
            exitDialog.positiveText = "";
            exitDialog.positiveListener = skipListener;
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            exitDialog.negativeText = "";
            exitDialog.negativeListener = cancelListener;
            shownExitDialog = exitDialog.create();
            shownExitDialog.show();
        } catch (Exception ex) {
            //don't care
        }
    }

    /**
     * Releases the player and resets the playback flags, cancels the timer, and dismisses a
     * showing dialog so it does not outlive the activity's window.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        ready = false;
        videoSizeValid = false;
        timer.cancel();
        if (shownExitDialog != null) {
            shownExitDialog.dismiss();
        }
    }

    /**
     * The placeholder image is hidden as soon as the player is ready. If the size is already
     * known, playback starts here; otherwise onVideoSizeChanged starts it.
     */
    public void onPrepared(MediaPlayer mp) {
        Log.d("MediaPlayerDemo", "onPrepared called");
        adImageView.setVisibility(View.GONE);
        ready = true;
        // A player rebuilt with the surface goes on from where the last one was paused.
        if (playbackPosition != 0) {
            mediaPlayer.seekTo(playbackPosition);
        }
        if (videoSizeValid) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero dimension leaves videoSizeValid false, so playback waits for a later valid size.
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        videoSizeValid = true;
        videoWidth = width;
        videoHeight = height;
        // Start only if prepare already finished; otherwise onPrepared starts playback once it
        // arrives.
        if (ready) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    /**
     * Each new surface gets a fresh player: flags are reset, any earlier player is released, and
     * preparation runs asynchronously so onPrepared and onVideoSizeChanged come later. Volume
     * follows soundOn, 0.5 or 0 on both channels. An exception from setDataSource or later calls
     * is only logged, leaving no playback.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        videoWidth = 0;
        videoHeight = 0;
        ready = false;
        videoSizeValid = false;
        Log.i("adsdk_dev", videoUrl);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (soundOn) {
                Log.i("CHAPING", "11111");
                mediaPlayer.setVolume(0.5f, 0.5f);
            } else {
                Log.i("CHAPING", "22222");
                mediaPlayer.setVolume(0.0f, 0.0f);
            }
            return;
        } catch (Exception exception) {
            Log.e("MediaPlayerDemo", "error: " + exception.getMessage(), exception);
        }
    }

    // 开始倒计时
    public final void startCountdown() {
        timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        if (countdown > 0) {
                            timeText.setText("还剩" + countdown + "秒");
                        } else {
                            downLayout.setVisibility(View.VISIBLE);
                            timeText.setText("关闭");
                        }
                    }
                });
            }
        };
        timer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed. It only closes the ad once the countdown is done, on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (countdown <= 0 && event.getAction() == KeyEvent.ACTION_UP) {
                if (AdUtils.rewardVideoCallBack != null) {
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                }
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d("MediaPlayerDemo", "" + mediaPlayer.getCurrentPosition());
        Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);
    }

    /**
     * Restarting on completion makes the video loop until the activity finishes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }

    /**
     * Views and listeners are bound before the extras are read, and the countdown starts last,
     * whether or not the video has begun.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_reward_video);
        surfaceView = (SurfaceView) findViewById(R.id.surface1);
        adImageView = (ImageView) findViewById(R.id.prisatra_image);
        surfaceHolder = surfaceView.getHolder();
        // Registering here makes surfaceCreated build the player once the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        timeLayout = (LinearLayout) findViewById(R.id.reward_time_linear);
        headLogoView = (ImageView) findViewById(R.id.reward_head_logo);
        final ImageView soundButton = (ImageView) findViewById(R.id.no_sheng);
        // Toggles mute and its icon, using the same 0.5 level as surfaceCreated so the two agree.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundOn) {
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_noplay);
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    soundOn = false;
                } else {
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_play);
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    soundOn = true;
                }
            }
        });
        // Before zero this opens the exit dialog; at or below zero it reports a close and
        // finishes. The time text below behaves the same way.
        findViewById(R.id.prisatra_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdown > 0) {
                    showExitDialog();
                } else {
                    if (AdUtils.rewardVideoCallBack != null) {
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });
        timeText = (TextView) findViewById(R.id.prisatra_reward_time_text);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdown > 0) {
                    showExitDialog();
                } else {
                    if (AdUtils.rewardVideoCallBack != null) {
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });

        downLayout = (RelativeLayout) findViewById(R.id.reward_down_linear);
        headName = (TextView) findViewById(R.id.reward_head_name);
        headNameDesc = (TextView) findViewById(R.id.reward_head_name_desc);

        Intent intent = getIntent();
        adLink = intent.getStringExtra("AdrLink");
        videoUrl = intent.getStringExtra("videoUrl");
        headLogoUrl = intent.getStringExtra("headLogo");
        adName = intent.getStringExtra("AdName");
        adDesc = intent.getStringExtra("AdDesc");
        putOnId = intent.getStringExtra("putonid");
        materialId = intent.getStringExtra("materialid");
        appKey = intent.getStringExtra("appKey");
        String buttonName = intent.getStringExtra("ButtonName");

        // Texts longer than 13 characters are cut to 13 plus "...", so a 20-character name shows
        // as 16 characters.
        if (adName.length() > 13) {
            adName = adName.substring(0, 13) + "...";
        }
        if (adDesc.length() > 13) {
            adDesc = adDesc.substring(0, 13) + "...";
        }

        TextView textView = (TextView) findViewById(R.id.select_button);
        textView.setText(buttonName);

        Glide.with(getApplicationContext())
                .load(headLogoUrl)
                .centerCrop()
                .crossFade()
                .into(headLogoView);
        headName.setText(adName);
        headNameDesc.setText(adDesc);
        // Each tap queues one click event, reports onRewardVideoTouchAd and opens adLink with
        // ACTION_VIEW; the queued request does not delay opening the link.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送点击事件
                Log.i("adsdk_dev", "sendOpen");
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("putonid", putOnId);
                paramsMap.put("materialid", materialId);
                // Session id hashes local IP, user agent and current time together, so each tap
                // gets a new id.
                String md5Id = AdUtils.md5(AdUtils.getLocalIpAddress() + AdUtils.getUserAgent(getApplicationContext()) + System.currentTimeMillis());
                paramsMap.put("sessionid", md5Id);
                paramsMap.put("appkey", appKey);
                paramsMap.put("activityid", AdUtils.activityId);
                paramsMap.put("templateid", AdUtils.templateId);
                paramsMap.put("event", "click");
                long time = System.currentTimeMillis();
                // Event time as epoch milliseconds in decimal text.
                paramsMap.put("eventtime", time + "");
                HttpRequest httpRequest = new HttpRequest(responseCallback);
                httpRequest.baseUrl = "https://api.adnetwork.example";
                httpRequest.path = "/eventcollect";
                httpRequest.setParams(paramsMap);
                RequestManager.getInstance().enqueue(httpRequest);
                if (AdUtils.rewardVideoCallBack != null) {
                    AdUtils.rewardVideoCallBack.onRewardVideoTouchAd();
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(adLink);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // Unlike the close image and time text, this strip does nothing before the countdown ends
        // and shows no dialog.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countdown <= 0) {
                    if (AdUtils.rewardVideoCallBack != null) {
                        AdUtils.rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                }
            }
        });
        startCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Saved before pausing so onPrepared or onResume can seek back to it.
            playbackPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            Log.d("MediaPlayerDemo", "onPause:" + playbackPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            Log.d("MediaPlayerDemo", "onPause:1");
            // Each resume adds two seconds to the remaining time, e.g. 10 left becomes 12. The old
            // timer, still running after a pause without a stop, is cancelled and a new one
            // starts. This only runs once a player exists.
            if (countdown > 0) {
                countdown = countdown + 2;
                timer.cancel();
                startCountdown();
            }
            // Only a nonzero saved position leads to a seek and restart here.
            if (playbackPosition != 0) {
                Log.d("MediaPlayerDemo", "onPause:2");
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown while hidden; onResume restarts it only when a player exists and
        // time is left.
        timer.cancel();
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");
    }

    /**
     * Only logs; the player is kept until surfaceCreated replaces it or onDestroy releases it.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }
}
