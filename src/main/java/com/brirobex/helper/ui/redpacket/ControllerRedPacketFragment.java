/*
 * Hosts the red-packet list, detail and user-list pages as child fragments in one container and
 * switches between them when a RedPacketPageEntity arrives on the default EventBus. Each switch
 * sets the title text, the title gravity and the back button's visibility, then tells the chosen
 * child to reload. The controller only receives events between onViewCreated and onDestroyView.
 * The parcelable message from its own arguments is handed to all three children. The close button
 * posts a SwitchPageEntity to leave the red-packet screen; the back button returns to the detail
 * page or to the list, depending on the last page event.
 */
package com.brirobex.helper.ui.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.entity.redpacket.RedPacketPageEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ControllerRedPacketFragment extends BaseFragment {
    /**
     * These tags name the children in addFragment and setCurrentFramentByTag, and setTitleStatus
     * also uses them to pick the title layout.
     */
    private String TAG_RED_PACKET_LIST = "TAG_RED_PACKET_LIST";
    private String RED_PACKET_DETAIL = "RED_PACKET_DETAIL";
    private String RED_PACKET_USER_LIST = "RED_PACKET_USER_LIST";

    private TextView redPacketTitle;
    private RedPacketListFragment redPacketListFragment;
    private RedPacketDetailFragment redPacketDetailFragment;
    private RedPacketUserListFragment redPacketUserListFragment;
    /**
     * Item carried by the last page event; the back button passes it on, and going back to the
     * list clears it.
     */
    private RedPacketItemEntity currentItem;
    /**
     * Last page event received; its from-index decides where the back button leads from the user
     * list.
     */
    private RedPacketPageEntity fromPage;

    private ActivityMessageDetailEntity message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.controller_redpacket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so eventState runs only while this view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUpViews() {
        redPacketTitle = (TextView) findViewById(R.id.red_title);

        findViewById(R.id.iv_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFirstPage();
            }
        });

        findViewById(R.id.iv_red_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRedPacketList(currentItem);
            }
        });

        initFragment();
        // The screen opens on the list page, with a left-aligned title and no back button.
        setTitleStatus(getString(R.string.redpacket_name), TAG_RED_PACKET_LIST);
    }


    @Override
    public void setUpData() {

    }

    private void toFirstPage() {
        SwitchPageEntity pageEntity = new SwitchPageEntity();
        // eventState also receives this post, because it subscribes to Object, but it ignores
        // anything that is not a RedPacketPageEntity.
        pageEntity.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(pageEntity);
    }

    private void setTitleStatus(String title, String tag) {
        redPacketTitle.setText(title);
        // An unknown tag changes only the text and leaves the gravity and back button as they
        // were.
        if (TAG_RED_PACKET_LIST.equals(tag)) {
            redPacketTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            findViewById(R.id.iv_red_back).setVisibility(View.GONE);
        } else if (RED_PACKET_USER_LIST.equals(tag)) {
            redPacketTitle.setGravity(Gravity.CENTER);
            findViewById(R.id.iv_red_back).setVisibility(View.VISIBLE);
        } else if (RED_PACKET_DETAIL.equals(tag)) {
            redPacketTitle.setGravity(Gravity.CENTER);
            findViewById(R.id.iv_red_back).setVisibility(View.VISIBLE);
        }
    }

    private void initFragment() {
        // Needs arguments holding "item"; if no arguments were set, getArguments() returns null
        // and this line throws.
        message = getArguments().getParcelable("item");
        redPacketListFragment = new RedPacketListFragment();
        redPacketDetailFragment = new RedPacketDetailFragment();
        redPacketUserListFragment = new RedPacketUserListFragment();

        // Each child gets its own Bundle with the same message, set before this.commit() below.
        this.addFragment(R.id.red_fragment, redPacketListFragment, TAG_RED_PACKET_LIST);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", message);
        redPacketListFragment.setArguments(bundle);
        this.addFragment(R.id.red_fragment, redPacketDetailFragment, RED_PACKET_DETAIL);
        bundle = new Bundle();
        bundle.putParcelable("item", message);
        redPacketDetailFragment.setArguments(bundle);
        this.addFragment(R.id.red_fragment, redPacketUserListFragment, RED_PACKET_USER_LIST);
        bundle = new Bundle();
        bundle.putParcelable("item", message);
        redPacketUserListFragment.setArguments(bundle);
        this.commit();
        // Shows the list first, so setUpViews and this state agree.
        this.setCurrentFramentByTag(TAG_RED_PACKET_LIST);
    }

    /**
     * MainThread delivery lets the page switches below touch views whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof RedPacketPageEntity) {
            RedPacketPageEntity pageEntity = (RedPacketPageEntity) object;
            fromPage = pageEntity;
            // A null object stays null; an object of any other type makes this cast throw.
            currentItem = (RedPacketItemEntity) pageEntity.getObject();
            // Any other page index still updates fromPage and currentItem but switches no page.
            if (pageEntity.getPageIndex() == PageEnum.PAGE_RED_LIST) {
                toRedPacketList(currentItem);
            } else if (pageEntity.getPageIndex() == PageEnum.PAGE_RED_USER_LIST) {
                toRedPacketUserList(currentItem);
            } else if (pageEntity.getPageIndex() == PageEnum.PAGE_RED_DETAIL) {
                toRedPacketDetail(currentItem);
            }
        }
    }

    private void toRedPacketUserList(RedPacketItemEntity item) {
        // item must not be null, since its title is read here.
        setTitleStatus(item.getPacket_title(), RED_PACKET_USER_LIST);
        setCurrentFramentByTag(RED_PACKET_USER_LIST);
        redPacketUserListFragment.refreshList(item);
    }

    private void toRedPacketDetail(RedPacketItemEntity item) {
        setTitleStatus(item.getPacket_title(), RED_PACKET_DETAIL);
        setCurrentFramentByTag(RED_PACKET_DETAIL);
        redPacketDetailFragment.refreshData(item);
    }

    private void toRedPacketList(RedPacketItemEntity item) {
        // Example: the detail page posts a user-list event with from-index PAGE_RED_DETAIL, and
        // back then finds the user-list tag and returns to detail for the same item. Every other
        // case, including a null item, goes to the list and clears currentItem.
        if (item != null && getCurrentFragmentTag().equals(RED_PACKET_USER_LIST) && fromPage != null && fromPage.getFromIndex() == PageEnum.PAGE_RED_DETAIL) {
            toRedPacketDetail(item);
        } else {
            currentItem = null;
            setTitleStatus(getString(R.string.redpacket_name), TAG_RED_PACKET_LIST);
            setCurrentFramentByTag(TAG_RED_PACKET_LIST);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // After the first load, showing the controller again reloads page 1 of the list.
        if (!hidden && isLoaded && redPacketListFragment != null) {
            redPacketListFragment.refreshData();
        }
        super.onHiddenChanged(hidden);
    }
}
