/*
 * Holds a single mutable on/off flag, which reads false until setOpen is called.
 */
package com.brirobex.helper.entity.reward;

public class RewardStatus {
    private boolean isOpen;//打赏总开关


    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
