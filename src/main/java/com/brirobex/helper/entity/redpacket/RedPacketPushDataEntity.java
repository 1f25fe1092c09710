package com.brirobex.helper.entity.redpacket;

/**
 * data is true when the push was accepted.
 */
public class RedPacketPushDataEntity {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
