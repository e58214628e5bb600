/*
 * Five full-video events: load success or failure, then close, skip or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Full-screen video ad events, implemented by the game side.
 */
public interface AdJzuFullVideoCallBack {
    void onFullVideoPrisatraLoadSuccess();
    void onFullVideoPrisatraLoadFail();
    void onFullVideoTouchClose();
    void onFullVideoTouchSkip();
    void onFullVideoTouchAd();
}
