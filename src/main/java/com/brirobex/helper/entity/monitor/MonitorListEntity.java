/*
 * Holds a list of ActivityMessageDetailEntity items, returned as stored and null until it is set.
 */
package com.brirobex.helper.entity.monitor;

import java.util.List;

/**
 * 监控列表
 **/


public class MonitorListEntity {
    private List<ActivityMessageDetailEntity> list;

    public List<ActivityMessageDetailEntity> getList() {
        return list;
    }

    public void setList(List<ActivityMessageDetailEntity> list) {
        this.list = list;
    }
}
