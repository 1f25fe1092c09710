/*
 * BaseEntity subclass whose data field holds a RedPacketPushDataEntity, with a plain getter and
 * setter.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.entity.base.BaseEntity;

public class RedPacketPushEntity extends BaseEntity {
    private RedPacketPushDataEntity data;

    public RedPacketPushDataEntity getData() {
        return data;
    }

    public void setData(RedPacketPushDataEntity data) {
        this.data = data;
    }
}
