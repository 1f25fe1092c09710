/*
 * Maps a gravity and an in/out flag to a slide animation resource, returning -1 for any gravity
 * other than bottom.
 */
package com.brirobex.helper.view.pickerview.utils;

import android.view.Gravity;

import com.brirobex.helper.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Stays -1 when no case matches.
        int resId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;// 动画定义
                break;
        }
        return resId;
    }
}
