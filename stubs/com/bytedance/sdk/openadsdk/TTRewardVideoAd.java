// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. A loaded reward video. Showing it posts, in
// order: onAdShow, onVideoComplete, onRewardVerify(true, the slot's reward amount and name, 0, ""),
// onAdClose. Nothing plays; the activity is not used.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    final AdSlot slot;
    RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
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
                // rewardVerify is always true here; the real SDK can report false when
                // verification fails.
                l.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }
        });
        StandIn.post(new Runnable() {
            public void run() {
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
