/*
 * Five reward-video events: load success or failure, then the user's close, skip or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Reward video ad events, implemented by the game side.
 */
public interface AdJzuRewardVideoCallBack {
    void onRewardVideoPrisatraLoadSuccess();
    void onRewardVideoPrisatraLoadFail();
    void onRewardVideoTouchClose();
    void onRewardVideoTouchSkip();
    void onRewardVideoTouchAd();
}
