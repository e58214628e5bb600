/*
 * Plays a landscape reward video ad from an Intent-supplied URL on a SurfaceView while a
 * one-second countdown runs, and lets the user close it freely only once the countdown reaches
 * zero. A MediaPlayer is rebuilt each time the surface is created, and playback starts once both
 * onPrepared and a valid onVideoSizeChanged have arrived, in either order, using the prepared and
 * videoSizeValid flags. Pausing saves the position and resuming seeks back to it; a resume during
 * the countdown adds two seconds and restarts the timer. Clicking the bottom panel reports a click
 * event over HTTP, notifies the shared AdUtils callback and opens the ad link.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdUtils;
import jz.sdk.ad.DebugLog;
import jz.sdk.ad.NormalDialog;
import app.net.http.DefaultHttpResult;
import app.net.http.HttpRequest;
import app.net.http.RequestManager;
import app.net.http.ResultCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 激励横版视频
 */
@SuppressWarnings("ALL")
public class PrisaTraRewardVideoLandScape extends Activity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {

    public SurfaceView surfaceView;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    public TextView countdownText;
    public ImageView headLogoView;
    public TextView headNameText;
    public TextView headDescText;
    public RelativeLayout bottomLayout;
    public LinearLayout rewardTimeLayout;

    /**
     * Filled from Intent extras in onCreate; adName and adDesc are shortened there before being
     * shown.
     */
    public String videoUrl;
    public String headLogoUrl;
    public String adName;
    public String adDesc;
    public String adLink;

    /**
     * Set by onVideoSizeChanged from a non-zero size and reset to zero on each new surface and in
     * onDestroy; passed to setFixedSize just before playback starts.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * These two flags gate playback: onPrepared and onVideoSizeChanged each start the player only
     * if the other has already set its flag, so playback begins in whichever callback arrives
     * second.
     */
    public boolean videoSizeValid = false;
    public boolean prepared = false;
    /**
     * Read again in surfaceCreated, so a rebuilt player keeps the user's mute choice.
     */
    public boolean soundOn = true; //声音控制的标记位

    /**
     * Each timer tick decrements this before checking it; any value at or below zero unlocks
     * closing, and onResume adds two seconds while it is still positive.
     */
    public int countdownSeconds = 16; //读秒
    /**
     * Position in milliseconds saved by onPause; zero means there is nothing to restore, so both
     * onPrepared and onResume skip the seek.
     */
    public int savedPosition = 0;
    /**
     * Replaced by every startCountdown call, because a cancelled Timer cannot be scheduled again.
     */
    public Timer timer;
    public TimerTask countdownTask;
    public String putOnId;
    public String materialId;
    public String appKey;

    // 首贴图
    public ImageView coverImage;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_reward_video);
        // Forces landscape no matter how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        surfaceView = (SurfaceView) this.findViewById(R.id.surface1);
        coverImage = (ImageView) this.findViewById(R.id.prisatra_image);
        //初始化SurfaceView
        surfaceHolder = surfaceView.getHolder();
        // With this activity as the callback, surfaceCreated builds the MediaPlayer, so
        // mediaPlayer stays null until the surface exists.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        rewardTimeLayout = (LinearLayout) this.findViewById(R.id.reward_time_linear);
        //声音开关
        final ImageView soundButton = (ImageView) this.findViewById(R.id.no_sheng);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the current player between mute and half volume and records the state
                // in soundOn, so a later rebuilt player gets the same volume.
                if (soundOn == true) {
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_noplay);
                    //关闭声音
                    mediaPlayer.setVolume(0,0);
                    //关闭声音的标记位
                    soundOn = false;
                } else {
                    soundButton.setBackgroundResource(R.mipmap.prisatra_shen_play);
                    //打开声音
                    mediaPlayer.setVolume(0.5f,0.5f);
                    //打开声音的标记位
                    soundOn = true;
                }
            }
        });

        headLogoView = (ImageView) this.findViewById(R.id.reward_head_logo);

        // The close icon and the countdown text share one rule: after the countdown they report
        // onRewardVideoTouchClose and finish; during it, the exit dialog decides.
        findViewById(R.id.prisatra_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds <= 0) {
                    AdJzuRewardVideoCallBack rewardVideoCallBack = AdUtils.rewardVideoCallBack;
                    if (rewardVideoCallBack != null) {
                        rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
        countdownText = (TextView) this.findViewById(R.id.prisatra_reward_time_text);
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds <= 0) {
                    AdJzuRewardVideoCallBack rewardVideoCallBack = AdUtils.rewardVideoCallBack;
                    if (rewardVideoCallBack != null) {
                        rewardVideoCallBack.onRewardVideoTouchClose();
                    }
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });

        bottomLayout = (RelativeLayout) this.findViewById(R.id.reward_down_linear);

        headNameText = (TextView) this.findViewById(R.id.reward_head_name);
        headDescText = (TextView) this.findViewById(R.id.reward_head_name_desc);
        Intent intent = getIntent();
        adLink = intent.getStringExtra("AdrLink");
        videoUrl = intent.getStringExtra("videoUrl");
        headLogoUrl = intent.getStringExtra("headLogo");
        adName = intent.getStringExtra("AdName");
        adDesc = intent.getStringExtra("AdDesc");
        putOnId = intent.getStringExtra("putonid");
        materialId = intent.getStringExtra("materialid");
        appKey = intent.getStringExtra("appKey");
        // A name or description longer than 13 characters keeps its first 13 plus "...", so a
        // 20-character name is shown as 16 characters.
        if (adName.length() > 13) {
            adName = adName.substring(0, 13) + "...";
        }
        if (adDesc.length() > 13) {
            adDesc = adDesc.substring(0, 13) + "...";
        }
        String ButtonName = intent.getStringExtra("ButtonName");
        TextView selectTextView = (TextView) findViewById(R.id.select_button);
        selectTextView.setText(ButtonName);
        //加载头像
        Glide.with(getApplicationContext()).load(headLogoUrl).centerCrop().crossFade().into(headLogoView);

        headNameText.setText(adName);
        headDescText.setText(adDesc);

        // A click queues an event report to /eventcollect, tells the host through
        // onRewardVideoTouchAd and then opens adLink with a VIEW intent; the queued request does
        // not hold up the link.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上报点击事件
                Log.i("AdSdk", "sendOpen");
                HashMap map = new HashMap<>();
                map.put("putonid", putOnId);
                map.put("materialid", materialId);
                // The session id is an MD5 of the local IP, the user agent and the current time,
                // so every click gets a new one.
                map.put("sessionid", AdUtils.md5(AdUtils.getLocalIpAddress()
                        + AdUtils.getUserAgent(getApplicationContext()) + System.currentTimeMillis()));
                map.put("appkey", appKey);
                map.put("activityid", AdUtils.activityId);
                map.put("templateid", AdUtils.templateId);
                map.put("event", "click");
                map.put("eventtime", "" + System.currentTimeMillis());
                // The reply goes to eventCallback, which only logs it.
                HttpRequest request = new HttpRequest(eventCallback);
                request.baseUrl = "https://api.adserver.example";
                request.path = "/eventcollect";
                request.setParams(map);
                RequestManager.getInstance().enqueue(request);
                AdJzuRewardVideoCallBack rewardVideoCallBack = AdUtils.rewardVideoCallBack;
                if (rewardVideoCallBack != null) {
                    rewardVideoCallBack.onRewardVideoTouchAd();
                }
                //执行跳转联链
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(adLink);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // After the countdown this area also finishes the screen, but without calling
        // onRewardVideoTouchClose as the close icon does.
        rewardTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds <= 0) {
                    finish();
                }
            }
        });

        // The countdown starts with the activity, independent of when the video actually begins.
        startCountdown();

    }

    /**
     * Shown when the user tries to close before the countdown ends. The positive button reports
     * onRewardVideoTouchSkip and finishes the activity; the negative button only dismisses the
     * dialog, leaving video and countdown running.
     */
    public void showExitDialog() {
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdJzuRewardVideoCallBack rewardVideoCallBack = AdUtils.rewardVideoCallBack;
                if (rewardVideoCallBack != null) {
                    rewardVideoCallBack.onRewardVideoTouchSkip();
                }
                dialog.dismiss();
                PrisaTraRewardVideoLandScape.this.finish();
            }
        };
        builder.positiveText = "";
        builder.positiveListener = positiveListener;
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.negativeText = "";
        builder.negativeListener = negativeListener;
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        // Releases the player, clears the size and readiness flags and cancels the timer, which
        // relies on startCountdown having run in onCreate.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeValid = false;
        timer.cancel();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("MediaPlayerDemo", "onPrepared called");
        //当video装载完毕把首帧图片隐藏
        coverImage.setVisibility(View.GONE);
        prepared = true;
        // A player rebuilt with the surface goes on from where the last one was paused.
        if (savedPosition != 0) {
            mediaPlayer.seekTo(savedPosition);
        }
        // Starts only if onVideoSizeChanged already reported a non-zero size; otherwise that
        // callback starts playback later.
        if (videoSizeValid) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.v("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero dimension is ignored and leaves videoSizeValid false, so playback waits for a
        // later valid size.
        if (width == 0 || height == 0) {
            Log.e("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        videoSizeValid = true;
        videoWidth = width;
        videoHeight = height;
        // If onPrepared came first, playback begins here.
        if (prepared) {
            Log.v("MediaPlayerDemo", "startVideoPlayback");
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
            mediaPlayer.start();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.d("MediaPlayerDemo", "surfaceChanged called");
    }


    /**
     * Only logs; the player is released on the next surfaceCreated or in onDestroy.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d("MediaPlayerDemo", "surfaceDestroyed called");
    }


    /**
     * Runs for every new surface, for example after returning to the app: flags are reset and any
     * old player released so a fresh one draws to the new surface, while savedPosition is kept for
     * onPrepared to seek to.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MediaPlayerDemo", "surfaceCreated called");
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSizeValid = false;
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
            // Applies the sound toggle's current state to the new player.
            if (soundOn) {
                Log.i("CHAPING","11111");
                mediaPlayer.setVolume(0.5f,0.5f);
            } else {
                Log.i("CHAPING","22222");
                mediaPlayer.setVolume(0,0);
            }
        } catch (Exception e) {
            Log.e("MediaPlayerDemo", "error: " + e.getMessage(), e);
        }
    }


    public void onBufferingUpdate(MediaPlayer player, int percent) {
        Log.d("MediaPlayerDemo", player.getCurrentPosition() + "");
        Log.d("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);
    }

    /**
     * Restarting on completion loops the video for as long as the screen is open, so the
     * countdown, not the video length, sets the wait.
     */
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Log.d("MediaPlayerDemo", "onCompletion called");
    }

    /**
     * Ticks run on the Timer's background thread and hop to the UI thread through runOnUiThread
     * before touching countdownSeconds or any view.
     */
    public final void startCountdown() {
        timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                PrisaTraRewardVideoLandScape.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement: from 16 the ticks show 15 down to 1, the sixteenth tick
                        // reaches 0 and switches to the close state, and later ticks keep going
                        // below zero and repeat that state until the timer is cancelled.
                        if (--countdownSeconds > 0) {
                            countdownText.setText("还剩" + countdownSeconds + "秒");
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            countdownText.setText("关闭");
                        }
                    }
                });
            }
        };
        // The first tick comes after one second, then one tick follows every 1000 ms.
        timer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back key events are consumed so Back cannot leave the ad; every other key goes through
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // The saved position is used by onResume, or by onPrepared if a new surface rebuilds
            // the player.
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            Log.d("MediaPlayerDemo", "onPause:" + savedPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            Log.d("MediaPlayerDemo", "onPause:1");
            // During the countdown a resume adds two seconds, for example 5 left become 7, and
            // replaces the running or cancelled timer with a fresh one; none of this happens while
            // no player exists.
            if (countdownSeconds > 0) {
                countdownSeconds += 2;
                timer.cancel();
                startCountdown();
            }
            // Restores the position saved in onPause and resumes playback.
            if (savedPosition != 0) {
                Log.d("MediaPlayerDemo", "onPause:2");
                mediaPlayer.seekTo(savedPosition);
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer stops whenever the activity is no longer visible; onResume starts a new one
        // only while seconds remain and a player exists.
        timer.cancel();
    }

    /**
     * Handles the reply to the click report: only a 200 code logs the server message, and other
     * codes are ignored.
     */
    public ResultCallback<DefaultHttpResult> eventCallback = new ResultCallback<DefaultHttpResult>() {

        @Override
        public void handle(DefaultHttpResult httpResult) {
            if (httpResult.code == 200) {
                String value = httpResult.message;
                try {
                    DebugLog.log(value + "发券点击----------->>>>");
                } catch (Exception e) {
                    DebugLog.log(e.toString() + "111----------->>>>");
                    e.printStackTrace();
                }
            }
        }
    };
}
