/*
 * Clears the banner's container when the user picks a dislike reason from the express-ad dislike
 * dialog; cancelling or refusing leaves the banner in place.
 */
package jz.sdk.ad;

import com.prisatra.sdk.adsdk.AdJzBanner;
import com.bytedance.sdk.openadsdk.TTAdDislike;

public class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final AdJzBanner banner;

    public BannerDislikeListener(AdJzBanner banner)
    {
        this.banner = banner;
    }

    @Override
    public void onSelected(int position, String value) {
        //用户选择不喜欢原因后，移除广告展示
        banner.bannerContainer.removeAllViews();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }
}
