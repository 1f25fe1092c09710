package com.brirobex.helper.entity.monitor;

/**
 * Event carrying the encoder code the user chose.
 */
public class SwitchEquipmentEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
