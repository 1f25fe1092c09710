/*
 * Wraps an RSADataEntity payload on top of what BaseEntity carries; data stays null until setData
 * is called.
 */
package com.brirobex.helper.entity.rsa;

import com.brirobex.helper.entity.base.BaseEntity;

public class RSAEntity extends BaseEntity {
    private RSADataEntity data;

    public RSADataEntity getData() {
        return data;
    }

    public void setData(RSADataEntity data) {
        this.data = data;
    }
}
