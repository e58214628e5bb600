/*
 * Shows one banner ad in its own screen. onCreate sets the activity_banner_vp layout, builds an
 * AdJzBanner with the activity as both host and callback, and adds it to the bannerLayout frame.
 * The four callbacks only log load and touch events.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prisatra.sdk.adsdk.AdJzBanner;
import com.prisatra.sdk.adsdk.callback.AdJzuBannerCallBack;
import com.iuiuplay.JiSuDaZuoZhanCN.R;

public class BannerActivityVp extends AppCompatActivity implements AdJzuBannerCallBack {
        FrameLayout bannerLayout;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            /**
             * 加载banner广告示例
             */
            setContentView(R.layout.activity_banner_vp);
            // bannerLayout has to be looked up after setContentView; before that the view is not
            // in the hierarchy.
            bannerLayout = (FrameLayout)findViewById(R.id.bannerLayout);
            // new 自己的对象
            AdJzBanner adJzBanner = new AdJzBanner(getApplicationContext(), 2,this,this);

            bannerLayout.addView(adJzBanner);

        }
        @Override
        public void onBannerPrisatraLoadSuccess() {
            Log.i("prisatra", "加载成功");
        }
        @Override
        public void onBannerPrisatraLoadFail() {
            Log.i("prisatra", "加载失败");
        }
        @Override
        public void onBannerTouchClose() {
            Log.i("prisatra", "点击关闭");
        }
        @Override
        public void onBannerTouchAd() {
            Log.i("prisatra", "点击广告");
        }



}
