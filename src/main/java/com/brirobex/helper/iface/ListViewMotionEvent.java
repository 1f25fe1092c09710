/*
 * Callback that forwards a list view's MotionEvent to a listener.
 */
package com.brirobex.helper.iface;

import android.view.MotionEvent;

public interface ListViewMotionEvent {

    void onMotionEvent(MotionEvent event);
}
