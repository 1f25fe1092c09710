/*
 * BaseEntity subclass whose data field holds one RedPacketDataEntity page of red packet results.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.entity.base.BaseEntity;

public class RedPacketEntity extends BaseEntity {
    private RedPacketDataEntity data;

    public RedPacketDataEntity getData() {
        return data;
    }

    public void setData(RedPacketDataEntity data) {
        this.data = data;
    }
}
