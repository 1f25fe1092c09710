/*
 * Shows the ballots of one activity message as an expandable list in which at most one group stays
 * open, and fetches them from the server each time refreshList runs. setUpViews reads the message
 * from the "item" argument and builds the adapter, so it must run before refreshList, which sends
 * that message's hash and user hash. After each successful fetch, showData fills the adapter,
 * shows or hides the empty view, and posts a BallotIngEntity on the default EventBus telling
 * whether any ballot has status 1.
 */
package com.brirobex.helper.ui.ballot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.ballot.BallotListAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.ballot.BallotIngEntity;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.ballot.BallotListEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;
import com.brirobex.helper.view.AnimatedExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 投票列表
 */
public class BallotListFragment extends BaseFragment2 {
    /**
     * Set from the arguments in setUpViews; it supplies both hashes for every list request.
     */
    private ActivityMessageDetailEntity message;
    private AnimatedExpandableListView expandableListView;
    private BallotListAdapter ballotListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_ballot_list, container, false);
    }

    @Override
    public void setUpViews() {
        message = getArguments().getParcelable("item");
        expandableListView = (AnimatedExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setAdapter(ballotListAdapter = new BallotListAdapter(this, message));
        // Collapsing every other group when one expands keeps at most one open; for example,
        // expanding group 2 while group 0 is open collapses group 0.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < ballotListAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        // Returning true consumes the click so the list does not run its own instant toggle, and
        // the animated expand or collapse runs instead.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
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
    public void setUpData() {
        refreshList();
    }

    public void refreshList() {
        // The empty view is hidden while a request runs and is shown again only by showData, so a
        // failed request leaves it hidden.
        findViewById(R.id.ballot_empty).setVisibility(View.GONE);
        postRequest(Params.getBallotListParams(message.getHash(), message.getUserhash()), Methods.METHOD_BALLOT_LIST, BallotListEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // A reply that arrives but reports failure only shows its error text, and the list
                // keeps its previous rows.
                if (result.isSucess()) {
                    showData((BallotListEntity) result);
                } else {
                    doToast(result.getErrMsg());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                doToast(msg);
            }
        });
    }

    private void showData(BallotListEntity dataEntity) {
        List<BallotItemEntity> dataList = dataEntity.getData().getVote_list();
        // The adapter is handed the list as it is, null or empty included, before the empty view
        // is set.
        ballotListAdapter.updateList(dataList);
        if (dataList == null || dataList.size() == 0) {
            findViewById(R.id.ballot_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ballot_empty).setVisibility(View.GONE);
        }
        // The first ballot with status 1 posts true and ends the scan; no match, or no list at
        // all, posts false, so each successful fetch posts exactly one status. With statuses [0,
        // 1, 2], true is posted at the second item.
        if (dataList != null && dataList.size() > 0) {
            for (BallotItemEntity item : dataList) {
                if (item.getStatus() == 1) {
                    sendBallotStatus(true);
                    return;
                }
            }
            sendBallotStatus(false);
        } else {
            sendBallotStatus(false);
        }
    }

    /**
     * Posts on the default bus for any subscriber; the controller's handler in this package acts
     * only on BallotPageEntity and passes this type by.
     */
    private void sendBallotStatus(boolean isIng) {
        BallotIngEntity ballotIngEntity = new BallotIngEntity();
        ballotIngEntity.setIng(isIng);
        EventBus.getDefault().post(ballotIngEntity);
    }
}
