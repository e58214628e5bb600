/*
 * Places a white view in its own window to find the status bar offset, and tells the
 * FloatBallManager whenever its layout changes. detach removes the window and the listener once,
 * guarded by attached.
 */
package app.floatball.view;

import jz.sdk.ad.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.prisatra.sdk.adsdk.floatview.FloatBallManager;

public class StatusBarWatcherView extends View {

    public FloatBallManager ballManager;
    public WindowManager.LayoutParams layoutParams;

    public boolean attached;

    public StatusBarWatcherView(Context context, FloatBallManager ballManager) {
        super(context);
        this.ballManager = ballManager;
        layoutParams = AdUtils.createWindowParams(context);
        this.setBackgroundColor(Color.WHITE);

    }

    /**
     * Screen y minus window y: for example, a view at 72 on screen and at 0 in its window gives
     * 72.
     */
    public int getStatusBarHeight() {
        int[] outLocation = new int[2];
        int[] screenLocation = new int[2];
        this.getLocationInWindow(outLocation);
        this.getLocationOnScreen(screenLocation);
        return screenLocation[1] - outLocation[1];
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * ballManager is read when the callback fires, not when this field is created before the
     * constructor body runs.
     */
    public View.OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {

            ballManager.onStatusBarHeightChange();
        }
    };


    /**
     * Returns at once unless attached is true, and clears it first, so a second call does nothing.
     */
    public void detach(WindowManager wm) {
        if (!attached) return;
        attached = false;
        this.removeOnLayoutChangeListener(layoutListener);
        Context context = getContext();
        if (context instanceof Activity) {
            wm.removeViewImmediate(this);
        } else {
            wm.removeView(this);
        }

    }


}
