/*
 * Callback reporting which bottom item was clicked, as an int index.
 */
package com.brirobex.helper.iface;

public interface OnBottomItemClickListener {

    void onBottomItemClickListener(int which);

}
