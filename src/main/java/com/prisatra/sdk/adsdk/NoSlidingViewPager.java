/*
 * A ViewPager whose swipe paging can be switched off. While scrollable is false, which is the
 * default, touch handling and touch interception both return false without reaching ViewPager's
 * own code.
 */
package com.prisatra.sdk.adsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoSlidingViewPager extends ViewPager {
    public boolean scrollable = false;
    public NoSlidingViewPager(@NonNull Context context) {
        super(context);
    }
    public NoSlidingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 设置ViewPager是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so super never sees the event while scrolling is off; page
        // changes made by code are not affected.
        return scrollable && super.onTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
