/*
 * Holds one int resource id, accessible directly within this package.
 */
package com.brirobex.helper.entity.ppt;

public class PPTTipType {

    int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
