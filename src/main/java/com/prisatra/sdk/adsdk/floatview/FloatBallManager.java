/*
 * Manages three window views that share one WindowManager taken from the context: the ball, an
 * optional menu and a status-bar watcher. show adds the watcher first, registers its layout
 * listener and marks it attached, then gives the ball the WindowManager and adds it. hide detaches
 * the watcher, removes the ball and closes the menu. A non-null floatBall.windowManager marks the
 * ball as being in the window, and onConfigurationChanged checks it before updateLayout. destory
 * hides everything and then drops the view references.
 */
package com.prisatra.sdk.adsdk.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import app.floatball.view.FloatBallView;
import app.floatball.view.FloatSize;
import app.floatball.view.FloatViewInfo;
import app.floatball.view.MenuFloatView;
import app.floatball.view.StatusBarWatcherView;

/**
 * 悬浮球窗口管理: adds the ball window and the status bar watcher to the context's WindowManager
 * on show, and takes them off again on hide. The menu window exists only when a FloatSize is given.
 */
public class FloatBallManager {
    public WindowManager windowManager;
    public FloatBallView floatBall;
    public MenuFloatView menuFloat;
    public StatusBarWatcherView statusBarView;
    public int floatballX;
    public int floatballY;

    public FloatBallManager(Context context, FloatViewInfo viewInfo, FloatSize floatSize, int x, int y) {
        this(context, viewInfo, x, y);
        // The menu is built after this(...) has set up windowManager, the ball and the watcher.
        menuFloat = new MenuFloatView(context, this, floatSize, viewInfo);
    }

    /**
     * x and y are the ball's start position in its window.
     */
    public FloatBallManager(Context context, FloatViewInfo viewInfo, int x, int y) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatBall = new FloatBallView(context, this, viewInfo, x, y);
        statusBarView = new StatusBarWatcherView(context, this);
    }

    /**
     * Does nothing while already shown.
     */
    public void show() {
        // attached serves as the shown flag; without this check a second show would add the same
        // views twice.
        if (statusBarView.attached) return;
        windowManager.addView(statusBarView, statusBarView.layoutParams);
        statusBarView.addOnLayoutChangeListener(statusBarView.layoutListener);
        statusBarView.attached = true;
        // Set before addView and cleared in hide; while it is non-null, onConfigurationChanged
        // repositions the ball.
        floatBall.windowManager = windowManager;
        windowManager.addView(floatBall, floatBall.layoutParams);
    }

    public void hide() {
        statusBarView.detach(windowManager);
        // removeView runs only if the ball was added, so calling hide before show, or a second
        // hide, skips it.
        if (floatBall.windowManager != null) {
            floatBall.windowManager = null;
            windowManager.removeView(floatBall);
        }
        closeMenu();
    }

    public void closeMenu() {
        if (menuFloat != null) {
            menuFloat.removeFrom(windowManager);
        }
    }

    /**
     * The watcher's layout changed with the status bar: the ball's position is pushed again.
     */
    public void onStatusBarHeightChange() {
        onConfigurationChanged(null);
    }

    /**
     * newConfig may be null: FloatBallView passes null when its window becomes visible. The ball's
     * position is pushed to its window again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (floatBall.windowManager != null) {
            floatBall.updateLayout();
        }
    }

    public void destory() {
        hide();
        // After this, show and hide would dereference null fields.
        floatBall = null;
        menuFloat = null;
        statusBarView = null;
    }
}
