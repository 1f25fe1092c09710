/*
 * Lists the users of one prize group. The "item" and "partyHash" extras are read in setUpViews,
 * and the title, adapter mode and count line depend on the item's state. updateData clears the
 * list, then requests every user in one page and fills the list and counts from the reply. State 0
 * shows "指定中奖名单" and a total; any other state shows "中奖名单" and the joined and prize-joined counts.
 */
package com.brirobex.helper.ui.prize;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.prize.GiftUserListAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.entity.prize.PrizeUserEntity;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragmentActivity;

public class ActivityGiftUserList extends BaseFragmentActivity {

    private TextView userCount;
    private ListView userList;
    private PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean item;
    private String partyHash;
    private GiftUserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gift_user_list);

    }

    @Override
    public void setUpViews() {
        // The extras must hold "item"; a missing or differently typed value fails here before any
        // view is set.
        item = (PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean) getIntent().getExtras().get("item");

        if (item.getState() == 0) {
            initTitle("指定中奖名单", true);
        } else {
            initTitle("中奖名单", true);
        }

        partyHash = getIntent().getExtras().getString("partyHash");
        userCount = (TextView) findViewById(R.id.user_count);
        userList = (ListView) findViewById(R.id.gif_user_list_view);
        // The adapter gets the same state that picks the title, so rows and title agree.
        userList.setAdapter(adapter = new GiftUserListAdapter(this, item.getState()));

    }

    @Override
    public void setUpData() {
        updateData(item);
    }

    /**
     * The list and counts are blanked first so old rows never stay up while the request runs.
     */
    public void updateData(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem) {
        adapter.updateList(null);
        showUserCount(0, 0, 0);
        // The request state depends on the stored item, not on groupItem: item state 0 sends 2,
        // any other state sends 1.
        int state = 1;
        if (item.getState() == 0) {
            state = 2;
        }
        // Page 1 with size Integer.MAX_VALUE asks for all users in a single reply.
        postRequest(Params.getPrizeUserParams(groupItem.getRelation_id(), partyHash, state, 1, Integer.MAX_VALUE), Methods.METHOD_GET_PRIZE_USER, PrizeUserEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                PrizeUserEntity bean = (PrizeUserEntity) result;
                // On an error reply or failed request only a toast is shown, so the list stays
                // empty.
                if (result.isSucess()) {
                    adapter.updateList(bean.getData().getList());
                    showUserCount(bean.getData().getTotal(),
                            bean.getData().getJoin_nums(),
                            bean.getData().getJoin_prizenums());
                } else {
                    doToast(result.getErrMsg());
                }
            }

            @Override
            public void onRequestFailed(String errMessage) {
                doToast(errMessage);

            }
        });
    }

    /**
     * For example, state 0 with total 12 formats prize_user_list_total with "12"; otherwise the
     * joined and prize-joined counts fill prize_user_list_count.
     */
    private void showUserCount(int total, int joinUsers, int joinPrizeUsers) {
        if (item.getState() == 0) {
            userCount.setText(getString(R.string.prize_user_list_total, String.valueOf(total)));
        } else {
            userCount.setText(getString(R.string.prize_user_list_count, String.valueOf(joinUsers), String.valueOf(joinPrizeUsers)));
        }
    }
}
