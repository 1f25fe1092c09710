/*
 * Subclasses the platform Switch without adding behaviour; both constructors pass straight
 * through, so code and layouts can create it.
 */
package com.brirobex.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch; iface.SwitchButtonChangeListener names it.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
