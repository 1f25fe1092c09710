/*
 * Carries one package-private boolean, canSay, that defaults to false.
 */
package com.brirobex.helper.entity.monitor;

public class CanSayEntity {
    boolean canSay;

    public boolean isCanSay() {
        return canSay;
    }

    public void setCanSay(boolean canSay) {
        this.canSay = canSay;
    }
}
