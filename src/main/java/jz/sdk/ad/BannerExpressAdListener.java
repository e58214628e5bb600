/*
 * Logs show and render-failure events, and ignores clicks. A successful render makes the banner
 * container visible and adds the rendered view to it.
 */
package jz.sdk.ad;

import android.view.View;

import com.prisatra.sdk.adsdk.AdJzBanner;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class BannerExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final AdJzBanner banner;

    public BannerExpressAdListener(AdJzBanner banner)
    {
        this.banner = banner;
    }
    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
        DebugLog.log("TTBanner onAdShow ");

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {

        DebugLog.log("TTBanner onRenderFail ");

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        DebugLog.log("TTBanner onRenderSuccess ");

        // 渲染成功，显示Banner
        banner.bannerContainer.setVisibility(View.VISIBLE);
        // Existing children are not removed first. In the code shown here, only
        // BannerDislikeListener's removeAllViews clears them.
        banner.bannerContainer.addView(view);

    }
}
