/*
 * Reports a page index with one of two states: scrolling (1) or selected (2).
 */
package com.brirobex.helper.entity.monitor;

public class SwitchPageScrollEntity {

    public static final int PAGE_SCROLLING = 1;
    public static final int PAGE_SELECTED = 2;
    private int pageIndex;
    /**
     * A fresh instance holds 0 here, which is neither PAGE_SCROLLING nor PAGE_SELECTED.
     */
    private int state;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
