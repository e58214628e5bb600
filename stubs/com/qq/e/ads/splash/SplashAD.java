// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * fetchAndShowIn: onNoAD for an empty posId; otherwise a solid View is added to the container,
 * then onADLoaded, onADPresent, onADExposure, onADTick(3000), and one second apart
 * onADTick(2000), onADTick(1000), then onADDismissed.
 */
public class SplashAD {
    public String posId;
    public SplashADListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The activity and fetchDelay are ignored here; the real SDK uses fetchDelay as its fetch
     * timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        Log.d("GDT", "SplashAD.fetchAndShowIn " + posId);
        if (TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                public void run() { listener.onNoAD(new AdError(4001, "empty posId")); }
            });
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                View ad = new View(container.getContext());
                ad.setBackgroundColor(Color.DKGRAY);
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADPresent(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADExposure(); }
        });
        for (int i = 0; i < 3; i++) {
            final long left = 3000 - i * 1000;
            handler.postDelayed(new Runnable() {
                public void run() { listener.onADTick(left); }
            }, i * 1000);
        }
        handler.postDelayed(new Runnable() {
            public void run() { listener.onADDismissed(); }
        }, 3000);
    }
}
