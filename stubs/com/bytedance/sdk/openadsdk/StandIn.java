// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not part of this build.
// Written from this project's callers only. Shared helpers of the stand-in classes (not SDK surface):
// every callback is posted to the main looper, never called inside the call that started it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

final class StandIn {
    static final String TAG = "TTAdStandIn";
    static final int ERROR_CODE = -1;
    static final String ERROR_MSG = "stand-in: empty code id";

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /** A load without a code id fails. */
    static boolean noCode(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.codeId);
    }

    /** A plain solid view, at least the given size in dp. */
    static View solidView(Context context, float widthDp, float heightDp) {
        View view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (widthDp * density));
        view.setMinimumHeight((int) (heightDp * density));
        return view;
    }
}
