// Stand-in for the GDT ad SDK (an outside ad service, not part of this build).
// Written from this project's callers only.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** A banner shows itself when loaded: onADReceive, then onADExposure. It stays until destroy(). */
public class UnifiedBannerView extends FrameLayout {
    public String posId;
    public UnifiedBannerADListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Log.d("GDT", "UnifiedBannerView.loadAD " + posId);
        if (TextUtils.isEmpty(posId)) {
            handler.post(new Runnable() {
                public void run() { listener.onNoAD(new AdError(4001, "empty posId")); }
            });
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.DKGRAY);
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceive();
            }
        });
        handler.post(new Runnable() {
            public void run() { listener.onADExposure(); }
        });
    }

    /** Drops callbacks not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
