/*
 * BaseEntity subclass whose only addition is a data field holding a RedPacketDetailDataEntity,
 * with a plain getter and setter.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.entity.base.BaseEntity;

public class RedPacketDetailEntity extends BaseEntity {
    private RedPacketDetailDataEntity data;

    public RedPacketDetailDataEntity getData() {
        return data;
    }

    public void setData(RedPacketDetailDataEntity data) {
        this.data = data;
    }
}
