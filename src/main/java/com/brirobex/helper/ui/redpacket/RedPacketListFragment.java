/*
 * Loads the red-packet list for the message in its arguments and shows it in an animated
 * expandable list that has pull-to-refresh and load-more. Every load goes through getData, which
 * picks the page and posts the request with a Request callback. The callback replaces or appends
 * to dataList, keeps the newest page info in data, refreshes the adapter and the empty view, and
 * then finishes the matching indicator. At most one group stays expanded at a time, and the
 * adapter's timer is cancelled with the view.
 */
package com.brirobex.helper.ui.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.redpacket.RedPacketListAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDataEntity;
import com.brirobex.helper.entity.redpacket.RedPacketEntity;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;
import com.brirobex.helper.view.AnimatedExpandableListView;
import com.selnolin.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RedPacketListFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout pullToRefreshLayout;
    private AnimatedExpandableListView expandableListView;

    private RedPacketListAdapter redPacketListAdapter;
    private ActivityMessageDetailEntity message;
    /**
     * Page info from the last reply that had a payload; its current_page sets the next page for
     * load-more.
     */
    private RedPacketDataEntity data;
    /**
     * Items gathered across pages and handed whole to the adapter on each update.
     */
    private List<RedPacketItemEntity> dataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.red_packet_fragment, container, false);
    }

    @Override
    public void setUpViews() {
        // The controller sets this; getData reads its hashes, so it must be present before any
        // load.
        message = getArguments().getParcelable("item");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(this);
        expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setAdapter(redPacketListAdapter = new RedPacketListAdapter(this));
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding any group collapses all the others, so only one is open at a time.
                for (int i = 0; i < redPacketListAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so only the animated toggle here runs and the
                // list view does not expand or collapse the group itself.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timer once the view is gone.
        redPacketListAdapter.cancelTimer();
    }

    private void closeAllGroups() {
        for (int i = 0; i < redPacketListAdapter.getGroupCount(); i++) {
            expandableListView.collapseGroup(i);
        }
    }

    @Override
    public void setUpData() {
        // The first load replaces the list with page 1.
        getData(1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getData(2);
    }

    public void refreshData() {
        getData(1);
    }

    /**
     * Type 1 replaces the list with page 1. Type 2 appends page current_page + 1, e.g.
     * current_page 3 requests page 4. Load-more with nothing loaded becomes type 1, page 1, so the
     * reply replaces the list; the load-more indicator is still the one that finishes.
     */
    private void getData(int type) {
        int page = 1;
        int tempType = type;
        if (tempType == 2) {
            if (dataList != null && dataList.size() != 0 && data != null) {
                page = data.getCurrent_page() + 1;
            } else {
                tempType = 1;
                page = 1;
            }
        }
        // tempType tells the reply how to merge; the original type picks which indicator stops.
        postRequest(Params.getRedPacketList(message.getUserhash(), message.getHash(), page), Methods.METHOD_RED_PACKET_LIST, RedPacketEntity.class, new Request(tempType, type));
    }

    private void checkEmpty() {
        if (dataList == null || dataList.size() == 0) {
            findViewById(R.id.red_packet_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.red_packet_empty).setVisibility(View.GONE);
        }
    }

    /**
     * The reply handler for one request; type is the merge mode and pullType is the gesture that
     * started it.
     */
    class Request implements RequestCallback {
        private int type;
        private int pullType;

        public Request(int type, int pullType) {
            this.type = type;
            this.pullType = pullType;
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            // An unsuccessful reply, or one of another type, leaves the list and the empty view
            // unchanged.
            if (result.isSucess() && result instanceof RedPacketEntity) {
                RedPacketEntity packetEntity = (RedPacketEntity) result;
                RedPacketDataEntity tempData = packetEntity.getData();
                // A null payload keeps the current data and list, but the empty view is still
                // rechecked.
                if (tempData != null) {
                    data = tempData;
                    List<RedPacketItemEntity> tempDataList = tempData.getPacketList();
                    if (type == 1) {
                        // Replace mode takes the reply's list as it is, so a null or empty list
                        // shows the empty view.
                        dataList = tempDataList;
                    } else {
                        // An empty page appends nothing, but data already holds this page's
                        // current_page, so the next load-more asks for the page after it.
                        if (tempDataList != null && tempDataList.size() > 0) {
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            dataList.addAll(tempDataList);
                        }
                    }
                    // No group stays expanded across the list change.
                    closeAllGroups();
                    redPacketListAdapter.updateList(dataList);
                }
                checkEmpty();
            }
            // Runs for every reply, so the refresh or load-more indicator always finishes. The
            // pull type that started the request chooses which one.
            stop();
        }

        @Override
        public void onRequestFailed(String msg) {
            stop();
        }

        private void stop() {
            // Type 1 from setUpData, refreshData or a pull finishes the refresh indicator; type 2
            // finishes load-more.
            if (pullType == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
    }
}
