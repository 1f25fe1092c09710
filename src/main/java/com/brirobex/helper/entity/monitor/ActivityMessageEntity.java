/*
 * Combines the result fields inherited from BaseEntity with an ActivityMessageDataEntity payload
 * that leads on to the activity details.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

public class ActivityMessageEntity extends BaseEntity {
    private ActivityMessageDataEntity data;

    public ActivityMessageDataEntity getData() {
        return data;
    }

    public void setData(ActivityMessageDataEntity data) {
        this.data = data;
    }
}
