/*
 * Combines the result fields inherited from BaseEntity with an ActivityFinishDataEntity that holds
 * the finish counters.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

public class ActivityFinishEntity extends BaseEntity {

    private ActivityFinishDataEntity data;

    public ActivityFinishDataEntity getData() {
        return data;
    }

    public void setData(ActivityFinishDataEntity dataList) {
        this.data = dataList;
    }
}
