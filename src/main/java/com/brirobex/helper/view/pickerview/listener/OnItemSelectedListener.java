/*
 * Callback that receives the int index of a selected item.
 */
package com.brirobex.helper.view.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
