/*
 * Callback reporting the position of the share item that was clicked.
 */
package com.brirobex.helper.iface;

public interface ShareItemClickCallback {

    void onShareItemClicked(int position);

}
