/*
 * Combines the result fields inherited from BaseEntity with a MonitorAssistantDataEntity payload
 * that leads on to the statistics counters.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

/**小助手
 **/


public class MonitorAssistantEntity extends BaseEntity {
    private MonitorAssistantDataEntity data;

    public MonitorAssistantDataEntity getData() {
        return data;
    }

    public void setData(MonitorAssistantDataEntity data) {
        this.data = data;
    }
}
