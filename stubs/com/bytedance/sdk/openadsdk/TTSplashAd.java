// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. A loaded splash ad: its view is a plain solid
// View. Setting its interaction listener posts onAdShow, then onAdTimeOver after DISPLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    static final long DISPLAY_MS = 3000;

    final Context context;
    View view;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (view == null) {
            view = StandIn.solidView(context, 0, 0);
        }
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        StandIn.post(new Runnable() {
            public void run() {
                listener.onAdShow(getSplashView(), 0);
            }
        });
        StandIn.postDelayed(new Runnable() {
            public void run() {
                listener.onAdTimeOver();
            }
        }, DISPLAY_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
