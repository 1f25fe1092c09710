/*
 * Lists the users who voted on one ballot, page by page, with pull to refresh and pull to load
 * more through XListView. reloadList sets which ballot id is shown and fetches the first page, and
 * the list callbacks then refetch page 0 or the next page for that same id. Each request gets its
 * own Request callback, which remembers the load type and the id asked for. The callback replaces
 * or appends rows, moves currentPage, turns load-more on only while the server total exceeds the
 * rows held, and stops the matching spinner. setUpViews must run first, as it reads the activity
 * message from the "item" argument.
 */
package com.brirobex.helper.ui.ballot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.ballot.BallotUserListAdapter;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.ballot.BallotUserEntity;
import com.brirobex.helper.entity.ballot.BallotUserItemEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;
import com.brirobex.helper.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已投票用户列表
 */
public class BallotUserListFragment extends BaseFragment2 implements XListView.IXListViewListener {
    private ActivityMessageDetailEntity message;
    private XListView listView;
    private BallotUserListAdapter listAdapter;
    /**
     * Rows held so far; null until a first page arrives or after a switch to another ballot id.
     */
    private List<BallotUserItemEntity> dataList;
    /**
     * Ballot id of the users shown; null until reloadList is first called, and every request sends
     * whatever it holds.
     */
    private String id;
    /**
     * Zero-based index of the last page appended, -1 while a load-more into an empty list waits.
     */
    private int currentPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_user_list, container, false);
    }

    @Override
    public void setUpViews() {
        message = getArguments().getParcelable("item");
        listView = (XListView) findViewById(R.id.user_list_view);
        // Load-more starts off and is turned on only by canLoadMore once a reply shows more rows
        // on the server.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(listAdapter = new BallotUserListAdapter(getActivity()));
    }

    @Override
    public void setUpData() {
    }

    @Override
    public void onLoadMore() {
        getData(2);
    }

    @Override
    public void onRefresh() {
        getData(1);
    }

    public void reloadList(String id) {
        findViewById(R.id.tv_user_empty).setVisibility(View.GONE);
        // Only a new id drops the held rows; reloading the same id keeps them on screen until page
        // 0 comes back and replaces them.
        if (!id.equals(this.id)) {
            this.id = id;
            dataList = null;
            listAdapter.updateList(dataList);
        }
        getData(1);
    }

    /**
     * @param type 1：下拉刷新，2：上拉加载更多
     */
    private void getData(int type) {
        // Page number to send. A refresh always asks for page 0. A load-more with rows held asks
        // for currentPage + 1, for example page 2 after pages 0 and 1. A load-more on an empty
        // list also asks for page 0 and sets currentPage to -1, so the append in the reply brings
        // it back to 0. For a load-more, currentPage itself moves only when a reply arrives.
        int page = 0;
        if (type == 1) {
            currentPage = 0;
        } else if (type == 2) {
            if (dataList == null || dataList.size() == 0) {
                currentPage = -1;
            } else {
                page = currentPage + 1;
            }
        }
        postRequest(Params.getBallotUserListParams(id, message.getHash(), message.getUserhash(), page, Commons.MAX_ITEMS), Methods.METHOD_BALLOT_USER_LIST, BallotUserEntity.class, new Request(type));
    }

    class Request implements RequestCallback {
        private int type;
        // The ballot id asked for; an answer for an id switched meanwhile is dropped.
        private final String id = BallotUserListFragment.this.id;

        public Request(int type) {
            this.type = type;
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            if (result.isSucess() && id == BallotUserListFragment.this.id) {
                BallotUserEntity userEntity = (BallotUserEntity) result;
                if (userEntity.getData() != null) {
                    List<BallotUserItemEntity> tempDataList = userEntity.getData().getList();
                    // A refresh replaces the rows even with a null or empty page and resets the
                    // page counter. A load-more appends only a non-empty page, so an empty reply
                    // leaves both currentPage and the rows unchanged.
                    if (type == 1) {
                        currentPage = 0;
                        dataList = tempDataList;
                        listAdapter.updateList(dataList);
                    } else if (tempDataList != null && tempDataList.size() > 0) {
                        currentPage = currentPage + 1;
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        dataList.addAll(tempDataList);
                        listAdapter.updateList(dataList);
                    }
                    // Runs only when the reply carries data; otherwise load-more keeps its
                    // previous setting.
                    canLoadMore(userEntity.getData().getTotal());
                }
            }
            // The spinner stops for every reply, including one that reports failure or belongs to
            // a switched id, so the list never stays stuck in its loading state.
            stop();
        }

        @Override
        public void onRequestFailed(String msg) {
            stop();
        }

        private void stop() {
            if (type == 1) {
                listView.stopRefresh();
            } else if (type == 2) {
                listView.stopLoadMore();
            }
        }

        /**
         * Example: a total of 45 with 40 rows held turns load-more on, and once the next page
         * brings the list to 45 rows it turns off. The empty text follows the adapter's count
         * rather than dataList.
         */
        private void canLoadMore(int total) {
            if (dataList != null && total > dataList.size()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (listAdapter.getCount() > 0) {
                findViewById(R.id.tv_user_empty).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_user_empty).setVisibility(View.VISIBLE);
            }
        }
    }
}
