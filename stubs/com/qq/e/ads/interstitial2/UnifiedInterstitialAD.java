// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * Load: onADReceive, onVideoCached (or onNoAD for an empty posId). isValid() is true from then
 * until a show. Show: onADOpened, onADExposure, onADClosed.
 */
public class UnifiedInterstitialAD {
    public String posId;
    public UnifiedInterstitialADListener listener;
    public boolean valid;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The activity is dropped here; the real SDK shows the ad in it.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.d("GDT", "UnifiedInterstitialAD.loadAD " + posId);
        if (TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                public void run() { listener.onNoAD(new AdError(4001, "empty posId")); }
            });
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                valid = true;
                listener.onADReceive();
            }
        });
        handler.post(new Runnable() {
            public void run() { listener.onVideoCached(); }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        Log.d("GDT", "UnifiedInterstitialAD.show " + posId);
        valid = false;
        handler.post(new Runnable() {
            public void run() { listener.onADOpened(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADExposure(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADClosed(); }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public void close() {
        valid = false;
    }

    /** Drops callbacks not yet delivered. */
    public void destroy() {
        valid = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Video settings are ignored here; the real SDK applies them to video interstitials.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }
}
