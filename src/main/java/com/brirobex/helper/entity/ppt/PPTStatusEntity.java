/*
 * Carries one play/pause switch flag; a fresh instance reads as off.
 */
package com.brirobex.helper.entity.ppt;

public class PPTStatusEntity {
    //PPT播放/暂停开关 true 开
    private boolean isSwitchOn;

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }
}
