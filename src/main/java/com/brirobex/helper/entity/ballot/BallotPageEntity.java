package com.brirobex.helper.entity.ballot;

import com.brirobex.helper.enums.PageEnum;

/**
 * Event that switches the vote pages; object carries the BallotItemEntity shown.
 */
public class BallotPageEntity {
    private PageEnum pageIndex;
    private Object object;

    public PageEnum getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(PageEnum pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
