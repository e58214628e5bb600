/*
 * On a tap, reports the click for the interstitial's placement and material, notifies the
 * callback, and then opens the url through an ACTION_VIEW intent started from AdUtils.activity.
 */
package jz.sdk.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prisatra.sdk.adsdk.AdJzInter;

public class InterClickOpenListener implements View.OnClickListener {
    public final AdJzInter inter;
    public final String url;

    public InterClickOpenListener(AdJzInter inter,String url)
    {
        this.inter = inter;
        this.url = url;
    }
    @Override
    public void onClick(View view) {
        inter.clickOpen(inter.putOnId, inter.materialId);

        if (inter.callBack != null) {
            inter.callBack.onInterTouchAd();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));

        AdUtils.activity.startActivity(intent);
    }
}
