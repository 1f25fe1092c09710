package com.brirobex.helper.view.meter;

import android.content.Context;
import android.util.AttributeSet;

import com.melnovio.SpeedView;

/**
 * The speed test's meter: the dial of com.melnovio.SpeedView (setKbps, getKbps, reset) under the
 * name the speed test screen uses.
 */
public class MeterView extends SpeedView {

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
