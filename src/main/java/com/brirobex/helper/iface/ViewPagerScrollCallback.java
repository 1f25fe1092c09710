/*
 * Callback reporting view pager scrolling as an int type code.
 */
package com.brirobex.helper.iface;

public interface ViewPagerScrollCallback {

    void scrolling(int type);

}
