/*
 * A single method passes the loaded slot's id to the listener.
 */
package com.prisatra.sdk.adsdk.callback;

/**
 * Tells the game side that a reward ad slot has loaded.
 */
public interface ComputeCallBack {
    void onComputeEnd(String slotId);
}
