// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. A loaded full-screen video. Showing it posts,
// in order: onAdShow, onVideoComplete, onAdClose. Nothing plays; the activity is not used.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(new Runnable() {
            public void run() {
                l.onAdShow();
            }
        });
        StandIn.post(new Runnable() {
            public void run() {
                l.onVideoComplete();
            }
        });
        StandIn.post(new Runnable() {
            public void run() {
                l.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
