package com.brirobex.helper.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirobex.helper.entity.ppt.PPTShowItemEntity;
import com.brirobex.helper.ui.monitor.PPTFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of the bound deck, one PPTFragment a page. Binding another deck hands in new
 * fragments, so every page is rebuilt on update.
 */
public class PPTFragmentAdapter extends FragmentStatePagerAdapter {

    private List<PPTFragment> fragments = new ArrayList<>();

    public PPTFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * @param pictures the deck's pictures, one per fragment, in page order (each fragment
     *                 already holds its own)
     */
    public void updatePager(List<PPTFragment> fragments, List<PPTShowItemEntity> pictures) {
        this.fragments = fragments == null ? new ArrayList<PPTFragment>() : new ArrayList<>(fragments);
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

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
