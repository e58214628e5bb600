// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

/**
 * Load: onADLoad, onVideoCached (or onError for an empty posId). checkValidity() is NONE_CACHE
 * until loaded, VALID once loaded, SHOWED after showAD(). Show: onADShow, onADExpose,
 * onVideoComplete, onReward, onADClose. showAD() on an ad that is not VALID does nothing.
 */
public class RewardVideoAD {
    public String posId;
    public RewardVideoADListener listener;
    public VideoAdValidity validity = VideoAdValidity.NONE_CACHE;
    public Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.d("GDT", "RewardVideoAD.loadAD " + posId);
        if (TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                public void run() { listener.onError(new AdError(4001, "empty posId")); }
            });
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                validity = VideoAdValidity.VALID;
                listener.onADLoad();
            }
        });
        handler.post(new Runnable() {
            public void run() { listener.onVideoCached(); }
        });
    }

    /**
     * A loaded ad stays VALID until shown; in the real SDK it can also expire.
     */
    public VideoAdValidity checkValidity() {
        return validity;
    }

    public void showAD() {
        Log.d("GDT", "RewardVideoAD.showAD " + posId + " " + validity);
        if (validity != VideoAdValidity.VALID) {
            return;
        }
        validity = VideoAdValidity.SHOWED;
        handler.post(new Runnable() {
            public void run() { listener.onADShow(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADExpose(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onVideoComplete(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onReward(); }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADClose(); }
        });
    }
}
