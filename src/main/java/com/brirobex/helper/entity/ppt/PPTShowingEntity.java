/*
 * Carries one play/pause flag; a fresh instance reads as off.
 */
package com.brirobex.helper.entity.ppt;

public class PPTShowingEntity {

    //PPT播放/暂停开关 true 开
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
