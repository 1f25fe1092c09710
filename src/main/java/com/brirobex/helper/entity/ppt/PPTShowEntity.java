/*
 * Carries a single PPTShowDataEntity payload alongside the fields inherited from BaseEntity; it is
 * null until set.
 */
package com.brirobex.helper.entity.ppt;

import com.brirobex.helper.entity.base.BaseEntity;

public class PPTShowEntity extends BaseEntity {

    private PPTShowDataEntity data;

    public PPTShowDataEntity getData() {
        return data;
    }

    public void setData(PPTShowDataEntity data) {
        this.data = data;
    }


}
