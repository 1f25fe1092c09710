/*
 * Holds one boolean, isPushIng, which is false until setPushIng is called; the accessors follow
 * the JavaBean is/set naming.
 */
package com.brirobex.helper.entity.redpacket;

public class RedPacketIng {
    private boolean isPushIng;

    public boolean isPushIng() {
        return isPushIng;
    }

    public void setPushIng(boolean pushIng) {
        isPushIng = pushIng;
    }
}
