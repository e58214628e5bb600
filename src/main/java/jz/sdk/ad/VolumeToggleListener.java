/*
 * Each tap toggles the interstitial's sound: it flips inter.muted, sets the player volume to 0.5
 * or 0, and switches the button background between the play and no-play icons. inter.mediaPlayer
 * must be non-null when the button is tapped.
 */
package jz.sdk.ad;

import android.view.View;
import android.widget.ImageView;

import com.prisatra.sdk.adsdk.AdJzInter;
import com.prisatra.sdk.adsdk.R;

public class VolumeToggleListener implements View.OnClickListener {
    public final  ImageView volumeButton;
    public final AdJzInter inter;

    public VolumeToggleListener(AdJzInter inter,final  ImageView volumeButton)
    {
        this.inter = inter;
        this.volumeButton = volumeButton;
    }
    @Override
    public void onClick(View view) {
        if (inter.muted) {
            // 从静音状态切换为打开声音
            inter.muted = false;
            inter.mediaPlayer.setVolume(0.5f, 0.5f);
            volumeButton.setBackgroundResource(R.mipmap.prisatra_shen_play);
        } else {
            // 从打开声音切换为静音
            inter.mediaPlayer.setVolume(0.0f, 0.0f);
            inter.muted = true;
            volumeButton.setBackgroundResource(R.mipmap.prisatra_shen_noplay);
        }
    }
}
