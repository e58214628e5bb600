/*
 * Four floating native ad events: load success or failure, then close or ad touch.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Floating native ad events, implemented by the game side.
 */
public interface AdJzuSNativeCallBack {
    void onNativePrisatraLoadSuccess();
    void onNativePrisatraLoadFail();
    void onNativeTouchClose();
    void onNativeTouchAd();
}
