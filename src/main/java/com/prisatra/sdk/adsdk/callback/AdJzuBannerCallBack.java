/*
 * Four banner events: load success or failure, then the user's close or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Banner ad events, implemented by the game side.
 */
public interface AdJzuBannerCallBack {
    void onBannerPrisatraLoadSuccess();
    void onBannerPrisatraLoadFail();
    void onBannerTouchClose();
    void onBannerTouchAd();
}
