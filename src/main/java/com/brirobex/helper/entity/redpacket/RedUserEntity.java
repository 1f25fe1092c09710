/*
 * BaseEntity subclass whose data field holds a RedUserDataEntity, with a plain getter and setter.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.entity.base.BaseEntity;

public class RedUserEntity extends BaseEntity {
    private RedUserDataEntity data;

    public RedUserDataEntity getData() {
        return data;
    }

    public void setData(RedUserDataEntity data) {
        this.data = data;
    }
}
