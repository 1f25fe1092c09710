package com.brirobex.helper.adapter.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.reward.RewardEntity;
import com.brirobex.helper.view.RoundImageView;

import java.util.List;

/**
 * The tips of an activity: who tipped, when and how much.
 */
public class RewardAdapter extends MyBaseAdapter {

    private List<RewardEntity.DataBean.ResultBean.ResultDataBean> dataList;

    public RewardAdapter(Context context) {
        super(context);
    }

    public void updateList(List<RewardEntity.DataBean.ResultBean.ResultDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RewardEntity.DataBean.ResultBean.ResultDataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_user_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.views_user_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.views_user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.views_user_time);
            viewHolder.money = (TextView) convertView.findViewById(R.id.views_user_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RewardEntity.DataBean.ResultBean.ResultDataBean item = getItem(position);
        viewHolder.name.setText(item.getNickname());
        viewHolder.time.setText(item.getTime());
        viewHolder.money.setText(mContext.getString(R.string.views_money, item.getMoney()));
        if (Tools.isEmpty(item.getHead_photo())) {
            viewHolder.headIcon.setImageResource(R.mipmap.mine_head_icon);
        } else {
            loadImageWithDefault(viewHolder.headIcon, item.getHead_photo(), R.mipmap.mine_head_icon);
        }
        return convertView;
    }

    class ViewHolder {
        RoundImageView headIcon;
        TextView name;
        TextView time;
        TextView money;
    }
}
