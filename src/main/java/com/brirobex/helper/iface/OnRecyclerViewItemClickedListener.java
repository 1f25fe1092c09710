/*
 * Callback for a RecyclerView item click, with the clicked view and its position.
 */
package com.brirobex.helper.iface;

import android.view.View;

public interface OnRecyclerViewItemClickedListener {

    void onItemClickedListener(View view,int postion);

}
