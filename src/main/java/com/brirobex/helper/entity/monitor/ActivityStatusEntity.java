/*
 * Combines the result fields inherited from BaseEntity with an ActivityStatusDataEntity payload
 * describing the activity's state and equipment.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

public class ActivityStatusEntity extends BaseEntity {

    private ActivityStatusDataEntity data;

    public ActivityStatusDataEntity getData() {
        return data;
    }

    public void setData(ActivityStatusDataEntity data) {
        this.data = data;
    }
}
