/*
 * Carries one show/hide flag; a fresh instance reads as not showing.
 */
package com.brirobex.helper.entity.monitor;

public class PPTPhotoShow {

    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }
}
