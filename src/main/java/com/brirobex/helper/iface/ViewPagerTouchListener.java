/*
 * Callback that forwards a view pager's touch MotionEvent.
 */
package com.brirobex.helper.iface;

import android.view.MotionEvent;

public interface ViewPagerTouchListener {

    void onViewPagerTouchedListener(MotionEvent event);
}
