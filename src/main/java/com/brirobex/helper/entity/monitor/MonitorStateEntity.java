/*
 * Wraps a list of session-state records but exposes only its first element, so any further entries
 * are ignored.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

import java.util.List;

public class MonitorStateEntity extends BaseEntity{

    private List<MonitorStateDataEntity> data;

    public MonitorStateDataEntity getData() {
        // Yields null when the list is null or empty, so callers must check before reading fields.
        if (data != null && data.size() != 0){
            return data.get(0);
        }else {
            return null;
        }
    }

}
