/*
 * A single method passes the init result to the caller as a JzMessage.
 */
package com.prisatra.sdk.adsdk;

/**
 * Called by PrisatraGameSdk once the ad platform has answered the init request.
 */
public interface IJzInitGameSdkCallback {
    void jzInitGameSdkCallback(JzMessage jzMessage);
}
