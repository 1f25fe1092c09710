/*
 * A ViewPager with a canScroll switch and a touch listener. dispatchTouchEvent reports each touch
 * to the listener before any other handling, so the listener still sees events while swiping is
 * off. When canScroll is false, both onInterceptTouchEvent and onTouchEvent return false, so child
 * views keep their touches and the pager is not dragged.
 */
package com.brirobex.helper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirobex.helper.iface.ViewPagerTouchListener;

/**
 * A ViewPager whose swiping can be switched off (pages then change only through
 * setCurrentItem), and that reports each touch to a listener.
 */
public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;
    private ViewPagerTouchListener touchListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setViewPagerTouchedListener(ViewPagerTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onViewPagerTouchedListener(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: with canScroll false, ViewPager's own intercept logic is not run
        // at all.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also means the pager does not consume touches that reach it
        // directly.
        return canScroll && super.onTouchEvent(ev);
    }
}
