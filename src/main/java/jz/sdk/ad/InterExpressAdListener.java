/*
 * Forwards express interstitial events to the interstitial's callback: a click calls
 * onInterTouchAd and a show calls onInterPrisatraLoadSuccess.
 */
package jz.sdk.ad;

import android.view.View;

import com.prisatra.sdk.adsdk.AdJzInter;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class InterExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final AdJzInter inter;
    public final TTNativeExpressAd expressAd;

    public InterExpressAdListener(AdJzInter inter,TTNativeExpressAd expressAd)
    {
        this.inter = inter;
        this.expressAd = expressAd;
    }
    @Override
    public void onAdClicked(View view, int type) {
        if (inter.callBack != null) {

            inter.callBack.onInterTouchAd();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (inter.callBack != null) {

            inter.callBack.onInterPrisatraLoadSuccess();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {}

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The ad is displayed only after rendering succeeds, using AdUtils.activity. A render
        // failure is ignored, so nothing is shown and no callback fires.
        expressAd.showInteractionExpressAd(AdUtils.activity);
    }
}
