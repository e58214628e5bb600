/*
 * Five splash events: load success or failure, then the user's close, skip or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Splash ad events, implemented by the app that shows the splash.
 */
public interface AdJzuSplashCallBack {
    void onSplashPrisatraLoadSuccess();
    void onSplashPrisatraLoadFail();
    void onSplashTouchClose();
    void onSplashTouchSkip();
    void onSplashTouchAd();
}
