/*
 * Carries a single QCodeDataEntity payload alongside the fields inherited from BaseEntity; it is
 * null until set.
 */
package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.entity.base.BaseEntity;

public class QCodeEntity extends BaseEntity{

    private QCodeDataEntity data;

    public QCodeDataEntity getData() {
        return data;
    }

    public void setData(QCodeDataEntity data) {
        this.data = data;
    }
}
