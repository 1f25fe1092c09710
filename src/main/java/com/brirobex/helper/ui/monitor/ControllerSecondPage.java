/*
 * Hosts a pager that cannot be swiped, with a slide show page at index 0 and a slide list page at
 * index 1. Both pages get the same "item" parcelable taken from this fragment's arguments. Between
 * onViewCreated and onDestroyView the fragment is registered on the default EventBus, and it sorts
 * each posted object by its runtime type. Page-switch requests move the pager, while slides, URLs,
 * Boolean flags and status events are passed on to the two child fragments. Every event is ignored
 * until setUpViews has assigned viewPager.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.FragmentAdapter;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.ppt.PPTRefreshEntity;
import com.brirobex.helper.entity.ppt.PPTShowEntity;
import com.brirobex.helper.entity.ppt.PPTShowForUserEntity;
import com.brirobex.helper.entity.ppt.PPTShowingEntity;
import com.brirobex.helper.entity.ppt.PPTStatusEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.view.CustomViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ControllerSecondPage extends BaseFragment implements View.OnClickListener {

    private CustomViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private ActivityMessageDetailEntity message;
    private FragmentPptList fragmentPptList;
    private FragmentPptShow fragmentPptShow;
    /**
     * Set once a child has received the first PAGE_PPT_IS_SHOW state, so later show-state events
     * of that kind are ignored.
     */
    private boolean isInitOver = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.controller_second_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUpViews() {
        findViewById(R.id.ppt_close).setOnClickListener(this);
        viewPager = (CustomViewPager) findViewById(R.id.second_viewPager);
        // Swiping is turned off, so pages change only through the setCurrentItem calls in
        // eventState.
        viewPager.setCanScroll(false);
        // Must run after viewPager is assigned, because initFragment sets the adapter on it.
        initFragment();
    }

    @Override
    public void setUpData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ppt_close:
                toFirstPage();
                break;
        }
    }

    /**
     * Because the parameter is Object, this handler receives posted events of every type on the
     * main thread and tells them apart with instanceof.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (viewPager != null) {
            if (object instanceof SwitchPageEntity) {
                SwitchPageEntity page = (SwitchPageEntity) object;
                if (page.getIndex() == PageEnum.PAGE_PPT_LIST) {
                    // Index 1 is the list page and index 0 is the show page, which follows the
                    // order in which initFragment adds them.
                    viewPager.setCurrentItem(1, true);
                } else if (page.getIndex() == PageEnum.PAGE_PPT_PREVIEW) {
                    viewPager.setCurrentItem(0, true);
                } else if (page.getIndex() == PageEnum.PAGE_PPT_IS_SHOW && !isInitOver) {
                    if (fragmentPptList != null) {
                        isInitOver = true;
                        // A state of 1 means showing, and any other value means not showing.
                        fragmentPptList.setSwitchStatus((page.getState() == 1));
                    }
                    if (fragmentPptShow != null) {
                        isInitOver = true;
                        fragmentPptShow.setSwitchStatus((page.getState() == 1));
                    }
                    boolean isShow = (page.getState() == 1);
                    PPTShowingEntity showingEntity = new PPTShowingEntity();
                    showingEntity.setShow(isShow);
                    EventBus.getDefault().post(showingEntity);
                }
            } else if (object instanceof PPTShowEntity) {
                // Jumps to the show page without animation before handing it the slide.
                viewPager.setCurrentItem(0, false);
                fragmentPptShow.updatePPT((PPTShowEntity) object);
            } else if (object instanceof String) {
                fragmentPptList.setPPTImageUrl((String) object);
            } else if (object instanceof Boolean) {
                boolean hasPPT = (boolean) object;
                fragmentPptShow.setHasPPT(hasPPT);
                if (!hasPPT) {
                    viewPager.setCurrentItem(1, false);
                }
            } else if (object instanceof PPTRefreshEntity) {
                if (fragmentPptList != null) {
                    fragmentPptList.refreshPPTList();
                }
                if (fragmentPptShow != null) {
                    fragmentPptShow.refreshPPTShow();
                }
            } else if (object instanceof PPTShowForUserEntity) {
                PPTShowForUserEntity entity = (PPTShowForUserEntity) object;
                fragmentPptList.doPPTSwitchOn(entity.isChecked());
            } else if (object instanceof PPTStatusEntity) {
                PPTStatusEntity statusEntity = (PPTStatusEntity) object;
                fragmentPptShow.setSwitchStatus(statusEntity.isSwitchOn());
            }
        }
    }

    private void initFragment() {
        // The arguments must contain "item". Each child gets its own Bundle that carries the same
        // parcelable.
        message = getArguments().getParcelable("item");
        fragmentPptList = new FragmentPptList();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", message);
        fragmentPptList.setArguments(bundle);

        fragmentPptShow = new FragmentPptShow();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("item", message);
        fragmentPptShow.setArguments(bundle2);

        // The order of adding fixes the page indices used in eventState: show is 0 and list is 1.
        fragmentList.add(fragmentPptShow);
        fragmentList.add(fragmentPptList);
        // The child fragment manager makes the pages belong to this fragment.
        viewPager.setAdapter(fragmentAdapter = new FragmentAdapter(getChildFragmentManager()));
        fragmentAdapter.updatePager(fragmentList);
    }

    /**
     * Posts a request for the status page. eventState itself takes no action on this index.
     */
    private void toFirstPage() {
        SwitchPageEntity page = new SwitchPageEntity();
        page.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(page);
    }
}
