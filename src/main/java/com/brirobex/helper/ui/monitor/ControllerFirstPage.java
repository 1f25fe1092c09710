/*
 * Hosts a swipeable two-page pager: page 0 is MonitorFragment and page 1 is
 * MonitorCommendFragment, both built from the same "item" argument. It talks to other components
 * through the default EventBus. It registers in setUpViews and unregisters in onDestroyView. It
 * posts a scroll event on every scroll frame, switches pages on SwitchPageEntity and locks or
 * unlocks swiping on CommentCanScroll. toFinishPage forwards to the monitor page.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.FragmentAdapter;
import com.player.Logger;
import com.brirobex.helper.entity.comment.CommentCanScroll;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.monitor.SwitchPageScrollEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.view.CustomViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ControllerFirstPage extends BaseFragment {


    private static final String TAG = "ControllerFirstPage";
    /**
     * List order sets the page indices that pageEventState relies on: monitor at 0, comments at 1.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private CustomViewPager viewPager;

    private MonitorFragment monitorFragment;

    private MonitorCommendFragment commendFragment;
    private FragmentAdapter fragmentAdapter;
    private ActivityMessageDetailEntity message;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.controller_first_page, container, false);
    }

    @Override
    public void setUpViews() {

        // The "item" argument is handed unchanged to both child pages.
        message = getArguments().getParcelable("item");
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Pages are created before registering on the bus, so a page-switch event always finds a
        // filled pager.
        initFragment();
        // Paired with the unregister in onDestroyView; without it the bus would keep calling into
        // a destroyed view.
        EventBus.getDefault().register(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Posts on every scroll frame, always with PAGE_SCROLLING and the current position,
                // so listeners get many events per swipe.
                sendPageScrollState(SwitchPageScrollEntity.PAGE_SCROLLING, position);
                Logger.i(TAG, "onPageScrolled " + position + "  ");

            }

            @Override
            public void onPageSelected(int position) {

                Logger.i(TAG, "onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.i(TAG, "onPageScrollStateChanged");
            }
        });

    }

    /**
     * Exposes the pager, for example so other code can read or change the current page.
     */
    public ViewPager getParentViewPager() {
        return viewPager;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUpData() {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pageEventState(Object object) {
        if (object instanceof SwitchPageEntity) {
            SwitchPageEntity page = (SwitchPageEntity) object;
            if (page.getIndex() == PageEnum.PAGE_STATU) {
                // The smooth scroll maps PAGE_STATU to index 0 and PAGE_COMMENT to index 1,
                // matching the list order.
                viewPager.setCurrentItem(0, true);
            } else if (page.getIndex() == PageEnum.PAGE_COMMENT) {
                viewPager.setCurrentItem(1, true);
            }

        } else if (object instanceof CommentCanScroll) {
            CommentCanScroll canScroll = (CommentCanScroll) object;
            // CustomViewPager swiping is turned on or off as the comment page reports.
            viewPager.setCanScroll(canScroll.isCanScroll());
        }
    }

    private void sendPageScrollState(int state, int position) {
        // Each event carries the scroll state and the page position that the pager reported.
        SwitchPageScrollEntity entity = new SwitchPageScrollEntity();
        entity.setState(state);
        entity.setPageIndex(position);
        EventBus.getDefault().post(entity);
    }


    private void initFragment() {
        monitorFragment = new MonitorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", message);
        monitorFragment.setArguments(bundle);
        commendFragment = new MonitorCommendFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("item", message);
        commendFragment.setArguments(bundle1);
        fragmentList.add(monitorFragment);
        fragmentList.add(commendFragment);


        // The child fragment manager ties both pages to this fragment's lifecycle.
        viewPager.setAdapter(fragmentAdapter = new FragmentAdapter(getChildFragmentManager()));
        fragmentAdapter.updatePager(fragmentList);
    }

    public void toFinishPage() {
        // Requires setUpViews to have run, because monitorFragment is only created in
        // initFragment.
        monitorFragment.toFinishPage();
    }
}
