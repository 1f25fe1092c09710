package com.brirobex.helper.adapter.reward;

import android.content.Context;

import com.brirobex.helper.adapter.base.UserListAdapter;
import com.brirobex.helper.entity.reward.RewardEntity;

/**
 * The tips of an activity: who tipped, when and how much.
 */
public class RewardAdapter extends UserListAdapter<RewardEntity.DataBean.ResultBean.ResultDataBean> {

    public RewardAdapter(Context context) {
        super(context, true);
    }
}
