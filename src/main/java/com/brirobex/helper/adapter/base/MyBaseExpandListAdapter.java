package com.brirobex.helper.adapter.base;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the expandable list adapters: holds the context their views are inflated with.
 */
public abstract class MyBaseExpandListAdapter extends BaseExpandableListAdapter {

    protected Context context;

    public MyBaseExpandListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
