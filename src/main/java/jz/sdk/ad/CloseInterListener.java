/*
 * Handles the interstitial's close button: it notifies the callback, releases the video player,
 * resets the video size and readiness flags, and then dismisses the dialog.
 */
package jz.sdk.ad;

import android.app.AlertDialog;
import android.view.View;

import com.prisatra.sdk.adsdk.AdJzInter;

public  class CloseInterListener implements View.OnClickListener {
    public final AdJzInter inter;
    public final AlertDialog dialog;

    public CloseInterListener(AdJzInter inter,AlertDialog dialog)
    {
        this.inter = inter;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        // 点击关闭按钮后的逻辑
        if (inter.callBack != null) {

            inter.callBack.onInterTouchClose();
        }
        if (inter.mediaPlayer != null) {
            inter.mediaPlayer.release();
            // Nulling the field after release makes the mediaPlayer null check skip it on any
            // later close.
            inter.mediaPlayer = null;
        }
        inter.videoWidth = 0;
        inter.videoHeight = 0;
        inter.prepared = false;
        inter.sizeReady = false;
        dialog.dismiss(); // 关闭对话框
    }
}
