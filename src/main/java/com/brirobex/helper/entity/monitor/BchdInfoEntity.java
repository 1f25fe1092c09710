/*
 * Carries a single tip text string, tipsInfo, through its getter and setter.
 */
package com.brirobex.helper.entity.monitor;

/**
 * Bchd 监听提示实体
 **/


public class BchdInfoEntity {
    private String tipsInfo;

    public String getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }
}
