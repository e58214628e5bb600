/*
 * Shows a menu in its own overlay window, sized from a FloatSize, and closes it through the
 * FloatBallManager. A click on the inner button starts a short FlingRunnable whose end calls
 * onScrollFinished, which closes the menu; when focusable is set, the Back key closes it at once.
 * removeFrom takes the window down and turns the ball icon's background red.
 */
package app.floatball.view;

import jz.sdk.ad.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisatra.sdk.adsdk.R;
import com.prisatra.sdk.adsdk.floatview.FloatBallManager;

public class MenuFloatView extends FrameLayout implements ScrollHost {

    public FloatViewInfo viewInfo;

    public FloatBallManager ballManager;
    public FloatSize sizeInfo;


    public WindowManager.LayoutParams layoutParams;

    public ImageView button;

    /**
     * removeFrom acts only while this is true and resets it afterwards.
     */
    public boolean shown = false;
    /**
     * Read only inside init, so changing it after construction alters neither the params nor the
     * key listener.
     */
    public boolean focusable = true;

    public int width;
    public int height;


    public MenuFloatView(Context context, FloatBallManager ballManager, FloatSize sizeInfo, FloatViewInfo viewInfo) {
        super(context);
        this.ballManager = ballManager;
        // With a null sizeInfo the constructor returns before init, leaving layoutParams, button
        // and viewInfo null.
        if (sizeInfo == null) return;
        this.sizeInfo = sizeInfo;
        height = sizeInfo.height;
        width = sizeInfo.width;
        this.viewInfo = viewInfo;

        init(context);
    }

    public final void init(Context context) {
        layoutParams = AdUtils.createOverlayParams(context, focusable);

        layoutParams.height = this.height;
        layoutParams.width = this.width;

        initListeners();

        button = new ImageView(context);
        FrameLayout.LayoutParams params = new LayoutParams(0, 0);
        this.addView(button, params);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFling();
            }
        });


        if (focusable) {
            this.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ballManager.closeMenu();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Lets the view hold focus so it can receive the Back key event.
            this.setFocusableInTouchMode(true);
        }
    }

    /**
     * A zero-distance scroll over 20 ms works as a short delay: run reports no movement until the
     * scroller finishes, then onScrollFinished closes the menu. A fresh runnable is created on
     * each call.
     */
    public final void startFling() {
        FlingRunnable flingRunnable = new FlingRunnable(this);
        flingRunnable.scroller.startScroll(0, 0, 0, 0, 20);
        flingRunnable.host.removeCallbacks(flingRunnable);
        flingRunnable.host.post(flingRunnable);
        flingRunnable.lastX = 0;
        flingRunnable.lastY = 0;
    }

    public final void initListeners() {

    }

    public void updateLayout() {
    }


    /**
     * Does nothing when the menu is not shown, so repeated calls remove the window only once.
     */
    public void removeFrom(WindowManager wm) {
        if (shown) {
            Context context = getContext();
            if (context instanceof Activity) {
                wm.removeViewImmediate(this);
            } else {
                wm.removeView(this);
            }
            viewInfo.icon.setBackgroundResource(R.mipmap.prisatra_float_bt_bg_red);
            shown = false;
        }
    }

    public int getSize() {
        return this.width;
    }


    /**
     * Only logs the end or the outside of a touch; handling always falls through to FrameLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.i("wyumer", "touchout");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollFinished() {
        ballManager.closeMenu();
    }

    @Override
    public void onScrollChanged(int oldX, int oldY, int newX, int newY) {

    }
}
