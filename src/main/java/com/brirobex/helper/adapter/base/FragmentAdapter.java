/*
 * Shows the fragments of the last list passed to updatePager, by index. Until that first call the
 * pager has no pages, since the field starts as an empty list.
 */
package com.brirobex.helper.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in the order of the list given.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updatePager(List<Fragment> fragments) {
        // A null list becomes empty, so getCount and getItem never touch null. Any other list is
        // kept by reference, not copied.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
