/*
 * List adapter base whose rows allow swiping at every position unless a subclass overrides it.
 */
package com.brirobex.helper.view.swipelistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
