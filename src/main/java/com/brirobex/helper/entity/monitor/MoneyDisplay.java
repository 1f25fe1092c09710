package com.brirobex.helper.entity.monitor;

/**
 * Tip text shown above the controller; an empty msg hides it.
 */
public class MoneyDisplay {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
