package com.brirobex.helper.entity.monitor;

import com.brirobex.helper.enums.PageEnum;

/**
 * Event that switches the controller pages; state 1 means the switch of that page is on.
 */
public class SwitchPageEntity {
    private PageEnum index;
    private int state;

    public PageEnum getIndex() {
        return index;
    }

    public void setIndex(PageEnum index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
