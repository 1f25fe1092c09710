/*
 * An event naming the page to show, the page it comes from, and an untyped payload.
 */
package com.brirobex.helper.entity.redpacket;

import com.brirobex.helper.enums.PageEnum;

/**
 * Event that switches the red packet pages; object carries the RedPacketItemEntity shown.
 */
public class RedPacketPageEntity {
    private PageEnum pageIndex;
    private PageEnum fromIndex;
    /**
     * Typed as Object, so a receiver must check it with instanceof before casting; a wrong cast
     * throws ClassCastException.
     */
    private Object object;

    public PageEnum getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(PageEnum pageIndex) {
        this.pageIndex = pageIndex;
    }

    public PageEnum getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(PageEnum fromIndex) {
        this.fromIndex = fromIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
