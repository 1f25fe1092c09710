/*
 * Wraps a list of monitor items, but getData returns only the first one, or null when the list is
 * null or empty.
 */
package com.brirobex.helper.entity.push;

import com.brirobex.helper.entity.base.BaseEntity;

import java.util.List;

public class MonitorEntity extends BaseEntity {

    private List<MonitorItemEntity> data;

    public MonitorItemEntity getData() {
        if (data == null || data.size() == 0) return null;
        return data.get(0);
    }
}
