/*
 * Lists the users who joined one prize and shows the counts of joiners and winners for the event
 * in the "item" argument. setUpViews reads the event and builds the adapter from its state.
 * updateData takes a prize item, clears the list and shows 0 and 0, then requests that prize's
 * users and fills the list and counts on success, or shows a toast with the error. updateData uses
 * adapter and item, so setUpViews must have run first.
 */
package com.brirobex.helper.ui.prize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.prize.GiftUserListAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.entity.prize.PrizeUserEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;

public class FragmentGiftUserList extends BaseFragment2 {
    private GiftUserListAdapter adapter;
    private ActivityMessageDetailEntity item;
    private TextView userCount;
    private ListView userList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_gift_user_list, container, false);
    }

    @Override
    public void setUpViews() {
        item = getArguments().getParcelable("item");
        userCount = (TextView) findViewById(R.id.user_count);
        userList = (ListView) findViewById(R.id.gif_user_list_view);
        // The adapter is given the event's state along with the context.
        userList.setAdapter(adapter = new GiftUserListAdapter(getContext(), item.getState()));
    }

    @Override
    public void setUpData() {

    }

    public void updateData(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem) {
        // Clears the previous prize's users and counts before the request, so stale rows are not
        // shown while loading.
        adapter.updateList(null);
        showUserCount(0, 0);
        // Passes the prize id, event hash, 0, 1 and Integer.MAX_VALUE, so the whole user list is
        // asked for in one request.
        postRequest(Params.getPrizeUserParams(groupItem.getId(), item.getHash(), 0, 1, Integer.MAX_VALUE), Methods.METHOD_GET_PRIZE_USER, PrizeUserEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // The cast runs before the success check; on failure only a toast is shown and the
                // list stays empty.
                PrizeUserEntity userEntity = (PrizeUserEntity) result;
                if (result.isSucess()) {
                    adapter.updateList(userEntity.getData().getList());
                    showUserCount(userEntity.getData().getJoin_nums(), userEntity.getData().getJoin_prizenums());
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

    private void showUserCount(int count, int winCount) {
        // Both counts are passed as strings; 12 joined and 3 won fill the format with "12" and
        // "3".
        userCount.setText(getString(R.string.prize_user_list_count, String.valueOf(count), String.valueOf(winCount)));
    }
}
