// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. The ad loader: a slot with a null or empty
// code id answers onError; any other load succeeds with a stand-in ad. All answers are posted to
// the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Posts onRewardVideoAdLoad, then onRewardVideoCached. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (StandIn.noCode(slot)) {
            StandIn.post(new Runnable() {
                public void run() {
                    listener.onError(StandIn.ERROR_CODE, StandIn.ERROR_MSG);
                }
            });
            return;
        }
        // Any non-empty code id loads here without a network request, while the Pangle SDK asks
        // its ad servers and can answer onError, for example when no ad fills the slot.
        StandIn.post(new Runnable() {
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            }
        });
        // The cached callback is queued straight after the load here, while the Pangle SDK calls
        // it only once the video file has been downloaded.
        StandIn.post(new Runnable() {
            public void run() {
                listener.onRewardVideoCached();
            }
        });
    }

    /** Posts onFullScreenVideoAdLoad, then onFullScreenVideoCached. */
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        if (StandIn.noCode(slot)) {
            StandIn.post(new Runnable() {
                public void run() {
                    listener.onError(StandIn.ERROR_CODE, StandIn.ERROR_MSG);
                }
            });
            return;
        }
        StandIn.post(new Runnable() {
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            }
        });
        StandIn.post(new Runnable() {
            public void run() {
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /** Posts onNativeExpressAdLoad with a list of one ad. */
    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.post(new Runnable() {
            public void run() {
                if (StandIn.noCode(slot)) {
                    listener.onError(StandIn.ERROR_CODE, StandIn.ERROR_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                ads.add(new TTNativeExpressAd(context, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Posts onSplashAdLoad; never times out. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        StandIn.post(new Runnable() {
            public void run() {
                if (StandIn.noCode(slot)) {
                    listener.onError(StandIn.ERROR_CODE, StandIn.ERROR_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
