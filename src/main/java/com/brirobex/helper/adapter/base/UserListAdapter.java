/*
 * Renders rows from the list last given to updateList, reusing each row's ViewHolder. The money
 * column is shown or removed for the whole adapter by the flag fixed at construction.
 */
package com.brirobex.helper.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.UserItemEntity;
import com.brirobex.helper.view.RoundImageView;

import java.util.List;

/**
 * A list of users, one row each: head photo, nickname, time, and the money unless hidden.
 */
public class UserListAdapter<T extends UserItemEntity> extends MyBaseAdapter {

    /**
     * Final, so every row takes the same money branch in getView.
     */
    private final boolean showMoney;
    private List<T> dataList;

    public UserListAdapter(Context context, boolean showMoney) {
        super(context);
        this.showMoney = showMoney;
    }

    public void updateList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first updateList, or after updateList(null), the list has no rows, so getItem
        // is not reached with a null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated, and its four views are looked up once and cached as the tag. A
        // recycled row takes its holder back from the tag.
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
        T item = getItem(position);
        viewHolder.name.setText(item.getNickname());
        viewHolder.time.setText(item.getTime());
        // With showMoney false the money view is hidden and never shown again. Since the flag
        // cannot change, a recycled row never needs it restored.
        if (showMoney) {
            viewHolder.money.setText(mContext.getString(R.string.views_money, item.getMoney()));
        } else {
            viewHolder.money.setVisibility(View.GONE);
        }
        // An empty photo sets the default head directly; otherwise loadImageWithDefault is passed
        // the same default resource.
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
