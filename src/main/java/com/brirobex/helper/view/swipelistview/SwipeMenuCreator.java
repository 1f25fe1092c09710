package com.brirobex.helper.view.swipelistview;

/**
 * 
 * SwipeMenu creator for create each item.
 * 
 */
public interface SwipeMenuCreator {
    /**
     * 
     * @param menu to item of ListView menu .
     */
    public void create(SwipeMenu menu);
}
