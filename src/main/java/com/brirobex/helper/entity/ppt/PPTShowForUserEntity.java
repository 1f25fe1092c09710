/*
 * Carries one checked flag; a fresh instance reads as unchecked.
 */
package com.brirobex.helper.entity.ppt;

public class PPTShowForUserEntity {

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
