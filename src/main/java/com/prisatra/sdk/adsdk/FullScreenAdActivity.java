/*
 * Shows a loaded splash ad full screen in its own activity and passes its events on to the shared
 * splash callback. start wraps the SplashAd in a ParcelableHolder extra under the key
 * "AdActivityContentWrapper", and onCreate unwraps it from that same key. onCreate then places the
 * ad's view in a centred container sized to the display metrics of the ad's own context, and
 * registers this activity as the ad's interaction listener. Show, click, skip and time-over events
 * each go to AdUtils.splashCallBack when it is set, and skip and time-over also close the
 * activity. Any failure while building the screen is reported as a load failure and closes the
 * activity.
 */
package com.prisatra.sdk.adsdk;

import jz.sdk.ad.AdUtils;
import jz.sdk.ad.ParcelableHolder;
import jz.sdk.ad.SplashAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisatra.sdk.adsdk.callback.AdJzuSplashCallBack;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class FullScreenAdActivity extends Activity implements TTSplashAd.AdInteractionListener {

    public SplashAd splashAd =null;
    
    /**
     * NEW_TASK is set because the given context may not be an activity, and Android requires that
     * flag to start an activity from a non-activity context. The extra key must match the one read
     * back in onCreate.
     */
    public static void start(Context context, SplashAd splashAd) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.putExtra("AdActivityContentWrapper", new ParcelableHolder(splashAd,"AdActivityContentWrapper"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window flags and features are set before setContentView, because requestFeature
            // throws once content has been added.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            FrameLayout layout = new FrameLayout(this);
            // Alpha 0x78 (120 of 255) gives a half-transparent black backdrop around the centred
            // ad.
            layout.setBackgroundColor(Color.argb(0x78, 0, 0, 0));
            FrameLayout adContainer = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            adContainer.setLayoutParams(lp);
            
            // A missing extra or null view throws here, and the catch reports a load failure and
            // closes the activity.
            this.splashAd = (SplashAd) ((ParcelableHolder) getIntent().getExtras().getParcelable("AdActivityContentWrapper")).value;
            
            View splashView = this.splashAd.getSplashView();

            // 使用加载广告时的上下文获取屏幕尺寸
            DisplayMetrics dm = this.splashAd.getContext().getResources().getDisplayMetrics();
            FrameLayout.LayoutParams splashLayoutParams = new FrameLayout.LayoutParams(
                      dm.widthPixels,
                      dm.heightPixels,
                      Gravity.CENTER
            );
            // The splash view gets the full display width and height in pixels, taken from the
            // ad's context rather than this activity's context.
            adContainer.addView(splashView, splashLayoutParams);
            // Registering here sends the ad's show, click, skip and time-over events to the four
            // methods below.
            this.splashAd.setSplashInteractionListener(this);

            layout.addView(adContainer);
            setContentView(layout);
        } catch (Throwable e) {
            AdJzuSplashCallBack callBack = AdUtils.splashCallBack;
            if (callBack!=null) {
                callBack.onSplashPrisatraLoadFail();
            }
            finish();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdJzuSplashCallBack callBack = AdUtils.splashCallBack;
        if (callBack!=null) {
            callBack.onSplashTouchAd();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // Showing the ad is reported as a load success, and the activity stays open until skip or
        // time-over.
        AdJzuSplashCallBack callBack = AdUtils.splashCallBack;
        if (callBack!=null) {
            callBack.onSplashPrisatraLoadSuccess();
        }
    }

    @Override
    public void onAdSkip() {
        AdJzuSplashCallBack callBack = AdUtils.splashCallBack;
        if (callBack!=null) {
            callBack.onSplashTouchSkip();
        }
        FullScreenAdActivity.this.finish();
    }

    /**
     * Running out the ad's time uses the same load-fail callback that onCreate uses on failure.
     */
    @Override
    public void onAdTimeOver() {
        AdJzuSplashCallBack callBack = AdUtils.splashCallBack;
        if (callBack!=null) {
            callBack.onSplashPrisatraLoadFail();
        }
        FullScreenAdActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the activity closes only through skip, time-over or a
        // failure in onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
