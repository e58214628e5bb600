/*
 * Hosts the floating ball's view inside an overlay window and keeps the window position in its
 * layout params. updateLayout pushes the stored x and y to the window, and FlingRunnable drives
 * onScrollChanged to move the window by per-frame deltas. onScrollFinished rebuilds the child and
 * its icon background. Each layout pass reports the current window position back to the
 * FloatBallManager, and configuration or visibility changes are forwarded to it. The window
 * manager is assigned from outside; until then, position changes only touch the params.
 */
package app.floatball.view;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.AdUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisatra.sdk.adsdk.R;
import com.prisatra.sdk.adsdk.floatview.FloatBallManager;

public class FloatBallView extends FrameLayout implements ScrollHost {

    public FloatViewInfo viewInfo;

    public FloatBallManager ballManager;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public FlingRunnable flingRunnable;

    public boolean firstMeasure = true;

    public int width;
    public int height;
    public int x;
    public int y;

    public boolean pending = false;
    public boolean dragging = false;
    public boolean enabled = true;

    public boolean configChanged = false;

    public int lastX = -1;


    public FloatBallView(Context context, FloatBallManager ballManager, FloatViewInfo viewInfo, int x, int y) {
        super(context);
        this.ballManager = ballManager;
        this.x = x;
        this.y = y;
        this.viewInfo = viewInfo;
        init(context);
    }

    /**
     * The child takes its size from viewInfo; the overlay params are built with false, where
     * MenuFloatView passes its focusable flag.
     */
    public final void init(Context context) {
        View view = viewInfo.view;
        this.height = viewInfo.height;
        this.width = viewInfo.width;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.width, this.height);

        this.addView(view, params);


        layoutParams = AdUtils.createOverlayParams(context, false);

        flingRunnable = new FlingRunnable(this);
    }


    public void updateLayout() {
        layoutParams.x = x;
        layoutParams.y = y;
        if (null != windowManager) {
            windowManager.updateViewLayout(FloatBallView.this, layoutParams);
        }
    }


    /**
     * Clears dragging when layoutParams.x differs from lastX and no fling is running, and drops a
     * pending configuration change while a fling is running. The first measure with a non-zero
     * height pushes x and y to the window through updateLayout, after which firstMeasure stays
     * false; a later configChanged pass only resets that flag.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = this.getMeasuredHeight();
        int w = this.getMeasuredWidth();

        int mx = layoutParams.x;
        if (dragging && mx != lastX) {
            if (flingRunnable.scroller.isFinished()) dragging = false;
        }
        if (!flingRunnable.scroller.isFinished()) configChanged = false;

        if ((h != 0 && firstMeasure) || configChanged) {

            if (firstMeasure && h != 0) updateLayout();

            firstMeasure = false;
            configChanged = false;

        }

    }

    public void clearPending() {
        this.pending = false;
    }

    public void checkDragging() {
        if (this.enabled && this.dragging == true) {

        }
    }


    public int getSize() {
        return this.height;
    }

    /**
     * Re-adds viewInfo.view as a height-by-height square and picks the red background when
     * AdConstants.gameName or gameIcon equals "1".
     */
    @Override
    public void onScrollFinished() {
        removeAllViews();
        if (("1").equals(AdConstants.gameName) || ("1").equals(AdConstants.gameIcon)) {
            viewInfo.icon.setBackgroundResource(R.mipmap.prisatra_float_bt_bg_red);
        } else {
            viewInfo.icon.setBackgroundResource(R.mipmap.prisatra_float_bt_bg);
        }
        this.addView(viewInfo.view, new ViewGroup.LayoutParams(this.height, this.height));
        this.pending = false;
    }

    /**
     * newConfig may be null, because onWindowVisibilityChanged passes null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
        ballManager.onConfigurationChanged(newConfig);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ballManager.floatballX = layoutParams.x;
        ballManager.floatballY = layoutParams.y;

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            onConfigurationChanged(null);
        }
    }

    /**
     * Moves the window by the scroller's step: for example, old 100 and new 112 shift x by 12.
     * Update errors are swallowed.
     */
    @Override
    public void onScrollChanged(int oldX, int oldY, int newX, int newY) {
        int dx = newX - oldX;
        int dy = newY - oldY;

        try {
            layoutParams.x += dx;
            layoutParams.y += dy;
            if (null != windowManager) {
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Exception e) {
        }

    }


}
