/*
 * Four interstitial events: load success or failure, then the user's close or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Interstitial ad events, implemented by the game side.
 */
public interface AdJzuInterCallBack {
    void onInterPrisatraLoadSuccess();
    void onInterPrisatraLoadFail();
    void onInterTouchClose();
    void onInterTouchAd();
}
