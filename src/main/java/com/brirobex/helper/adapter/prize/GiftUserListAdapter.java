/*
 * Lists the users tied to a prize, one row per entry with name, mobile and avatar, using recycled
 * rows held in a ViewHolder. The state passed at construction is fixed for the adapter's life. It
 * decides for all rows whether the status label shows: hidden for 0, shown otherwise.
 */
package com.brirobex.helper.adapter.prize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.prize.PrizeUserEntity;
import com.brirobex.helper.view.RoundImageView;

import java.util.List;

public class GiftUserListAdapter extends MyBaseAdapter {

    private List<PrizeUserEntity.DataBean.ListBean> dataListBeen;
    private int state;

    public GiftUserListAdapter(Context mContext, int state){
        super(mContext);
        this.state = state;
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference and redraws; a null list shows no rows, while getItem expects
     * the list to be set.
     */
    public void updateList(List<PrizeUserEntity.DataBean.ListBean> dataListBeen){
        this.dataListBeen = dataListBeen;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataListBeen == null ? 0 : dataListBeen.size();
    }

    @Override
    public PrizeUserEntity.DataBean.ListBean getItem(int position) {
        return dataListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_user_list_item,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.head_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PrizeUserEntity.DataBean.ListBean item = getItem(position);
        viewHolder.mobile.setText(item.getMobile());
        viewHolder.name.setText(item.getTruename());
        // Both branches set visibility because a recycled row keeps whatever the previous binding
        // left.
        if(state == 0){
            viewHolder.status.setVisibility(View.GONE);
        }else{
            viewHolder.status.setVisibility(View.VISIBLE);
        }
        // An empty photo address goes straight to the default head icon; otherwise the inherited
        // loader fetches the photo with that icon as the fallback.
        if(Tools.isEmpty(item.getHead_photo())){
            viewHolder.headIcon.setImageResource(R.mipmap.mine_head_icon);
        }else{
            loadImageWithDefault(viewHolder.headIcon, item.getHead_photo(), R.mipmap.mine_head_icon);
        }
        return convertView;
    }

    class ViewHolder{
        RoundImageView headIcon;
        TextView name;
        TextView mobile;
        TextView status;
    }
}
