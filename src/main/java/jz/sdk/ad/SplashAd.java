/*
 * Three members: the view to display, the context the ad was loaded with, and a setter for a
 * TTSplashAd interaction listener.
 */
package jz.sdk.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * A loaded splash ad as FullScreenAdActivity shows it: its view, the context it was loaded with,
 * and where its interaction events go.
 */
public interface SplashAd {
    View getSplashView();

    Context getContext();

    void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener);
}
