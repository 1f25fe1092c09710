/*
 * Shows the status and per-question results of one ballot item chosen elsewhere, and fetches them
 * from the server each time refreshData is called. setUpViews must run first, because it reads the
 * activity message from the "item" argument and builds the adapter. setUpData loads nothing, so
 * the page stays empty until a caller passes an item. The status label is set at once from the
 * item's fields, while the question list and the person count wait for the server reply, which is
 * shown only if it still belongs to the latest item passed in.
 */
package com.brirobex.helper.ui.ballot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.ballot.BallotResultAdapter2;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.ballot.BallotResultDataEntity;
import com.brirobex.helper.entity.ballot.BallotResultEntity;
import com.brirobex.helper.entity.ballot.BallotResultInfoEntity;
import com.brirobex.helper.entity.ballot.BallotResultQuestionEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;

import java.util.List;

/**
 * 投票结果
 */
public class BallotResultFragment extends BaseFragment2 {
    private ActivityMessageDetailEntity message;
    private TextView tvStatus;
    private ExpandableListView resultListView;
    private BallotResultAdapter2 dataAdapter;
    private TextView tvUserCount;
    /**
     * The item last passed to refreshData; its id detects a switch to another ballot, and its
     * person count fills the counter.
     */
    private BallotItemEntity item;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_ballot_result, container, false);
    }

    @Override
    public void setUpViews() {
        message = getArguments().getParcelable("item");
        tvStatus = (TextView) findViewById(R.id.tv_ballot_status);
        resultListView = (ExpandableListView) findViewById(R.id.result_list_view);
        tvUserCount = (TextView) findViewById(R.id.tv_result_user_count);
        resultListView.setAdapter(dataAdapter = new BallotResultAdapter2(getActivity()));
    }

    @Override
    public void setUpData() {

    }

    public void refreshData(BallotItemEntity item) {
        setStatus(item.getIs_finish(), item.getStatus());
        // Switching to a different id clears the old questions and sets the counter to 0 at once,
        // so earlier results are not shown while the new request runs; calling again with the same
        // id keeps them until the reply replaces them.
        if (this.item != null) {
            if (item != null) {
                if (!item.getId().equals(this.item.getId())) {
                    dataAdapter.updateList(null);
                    tvUserCount.setText(String.valueOf(0));
                }
            }
        }
        // Stored before the request because showData reads the person count from this.item. Only
        // the answer for the latest item passed in is shown.
        this.item = item;
        postRequest(Params.getBallotControlParams(item.getId(), message.getUserhash()), Methods.METHOD_BALLOT_RESULT, BallotResultEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // An answer for an item replaced meanwhile by another is dropped.
                if (result.isSucess() && item == BallotResultFragment.this.item) {
                    BallotResultEntity entity = (BallotResultEntity) result;
                    showData(entity.getData());
                }
            }

            // Failures are ignored, and whatever is on screen stays.
            @Override
            public void onRequestFailed(String msg) {
            }
        });
    }

    /**
     * An is_finish other than 0 wins over status and shows "已结束" in grey. With is_finish 0, status
     * 1 shows "进行中" in red, status 0 and 2 both show "未开始" in green, and any other status leaves
     * the label as it was.
     */
    private void setStatus(int isFinish, int status) {
        if (isFinish == 0) {
            if (status == 0) {
                tvStatus.setText("未开始");
                tvStatus.setTextColor(getResources().getColor(R.color.color_21bb3e));
            } else if (status == 1) {
                tvStatus.setText("进行中");
                tvStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else if (status == 2) {
                tvStatus.setText("未开始");
                tvStatus.setTextColor(getResources().getColor(R.color.color_21bb3e));
            }
        } else {
            tvStatus.setText("已结束");
            tvStatus.setTextColor(getResources().getColor(R.color.color_989898));
        }
    }

    /**
     * Every question group is expanded after the adapter update, so all answers show without
     * tapping; the loop reads the adapter's group count, so it follows the new list.
     */
    private void showData(BallotResultDataEntity entity) {
        BallotResultInfoEntity info = entity.getVote_info();
        List<BallotResultQuestionEntity> questionList = info.getVote_question();
        dataAdapter.updateList(questionList);
        for (int groupPosition = 0; groupPosition < dataAdapter.getGroupCount(); groupPosition++) {
            resultListView.expandGroup(groupPosition);
        }
        // The count comes from the item held in this fragment, not from the reply.
        tvUserCount.setText(String.valueOf(item.getPerson_nums()));
    }
}
