/*
 * Adds one int to BaseEntity's response fields. Any value other than 1, including the default 0,
 * reads as not muted.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

/**
 * 禁言状态: state 1 means comments are muted.
 */
public class IsSayEntity extends BaseEntity {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
