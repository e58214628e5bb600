/*
 * Works like InterClickOpenListener, except that the callback runs before clickOpen reports the
 * click. The url then opens through ACTION_VIEW on AdUtils.activity, which must be non-null.
 */
package jz.sdk.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prisatra.sdk.adsdk.AdJzInter;

public class InterUrlClickListener implements View.OnClickListener {
    public final AdJzInter inter;
    public final String url;

    public InterUrlClickListener(AdJzInter inter ,String url)
    {
        this.inter = inter;
        this.url = url;
    }
    @Override
    public void onClick(View view) {
        // 处理图片或点击事件

        if (inter.callBack != null) {
            inter.callBack.onInterTouchAd();
        }
        inter.clickOpen(inter.putOnId, inter.materialId);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        AdUtils.activity.startActivity(intent);
    }
}
