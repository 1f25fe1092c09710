/*
 * Lists every activity in the monitor list stored in ShareConfigs, each row showing a poster,
 * title, begin time, the creator's nickname and avatar, and a badge for the activity's state. The
 * constructor loads the stored list at once, and updateList reloads it. removeItem reads the
 * stored list again, removes one entry, writes the whole list back to storage, and then redraws.
 */
package com.brirobex.helper.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorListEntity;
import com.brirobex.helper.entity.user.UserEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.view.RoundImageView;

import java.util.List;

public class MonitorAdapter extends MyBaseAdapter {
    private Context mContext;
    private List<ActivityMessageDetailEntity> list;

    public MonitorAdapter(Context context) {
        super(context);
        mContext = context;
        // Loading here means the first getCount already reflects what is stored.
        updateList();
    }


    public void updateList() {
        MonitorListEntity monitorList = ShareConfigs.getMonitorList(mContext);
        if (monitorList != null) {
            list = monitorList.getList();
        }else {
            list = null;
        }
        notifyDataSetChanged();
    }

    /**
     * position is an index into the list as it is stored now. It matches the displayed rows as
     * long as storage hasn't changed since the last load. After removal, list points to the same
     * list object that was written back to storage.
     */
    public void removeItem(int position) {
        MonitorListEntity monitorList = ShareConfigs.getMonitorList(mContext);
        if (monitorList != null) {
            list = monitorList.getList();
            if(list != null){
                list.remove(position);
                ShareConfigs.setMonitorList(mContext,monitorList);
            }
        }else {
            list = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 得到  Item 条目的数量
     *
     * @return
     */
    @Override
    public int getCount() {
        // A null list, meaning nothing is stored, shows an empty list.
        return list == null ? 0 : list.size();
    }

    /**
     * 得到Item代表的对象
     *
     * @return
     */
    @Override
    public ActivityMessageDetailEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * 得到Item的id
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift after removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_activity_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.poster = (ImageView) convertView.findViewById(R.id.item_poster);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.type = (TextView) convertView.findViewById(R.id.btn_type);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.headIcon = (RoundImageView) convertView.findViewById(R.id.head_icon);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivityMessageDetailEntity item = getItem(position);
        UserEntity user = item.getUserInfo();

        // The poster loads without a fallback image, unlike the avatar below.
        loadImage(viewHolder.poster,
                item.getPoster());
        // The begin time is set here for every state; the advance and live branches below set the
        // same value again.
        viewHolder.time.setText(item.getBegintime());
        // The badge is made visible first because the final else hides it, and a recycled row may
        // still have it hidden.
        viewHolder.type.setVisibility(View.VISIBLE);
        viewHolder.title.setText(item.getTitle());
        // With no user info the nickname is cleared and the head icon reset, so a recycled row
        // keeps nothing of its previous entry.
        if (user != null) {
            viewHolder.nickname.setText(user.getNickname());
            // An empty avatar URL uses the bundled image directly and skips the loader.
            if (Tools.isEmpty(user.getHead_photo())) {
                viewHolder.headIcon.setImageResource(R.mipmap.main_top_info);
            } else {
                loadImageWithDefault(viewHolder.headIcon, user.getHead_photo(), R.mipmap.main_top_info);
            }
        } else {
            viewHolder.nickname.setText("");
            viewHolder.headIcon.setImageResource(R.mipmap.main_top_info);
        }

        // Advance gives a green badge, live a red one, and finish and pause a yellow one with
        // their own text. Any other state hides the badge.
        if(item.getState()==ActivityType.TYPE_ADVANCE.getValue()){
            viewHolder.type.setBackgroundResource(R.drawable.btn_green_shape);
            viewHolder.type.setText(R.string.main_activity_advance);
            viewHolder.time.setText(item.getBegintime());
        }else if(item.getState()==ActivityType.TYPE_LIVING.getValue()){
            viewHolder.type.setBackgroundResource(R.drawable.btn_red_shape);
            viewHolder.type.setText(R.string.main_activity_live);
            viewHolder.time.setText(item.getBegintime());
        }else if(item.getState()==ActivityType.TYPE_FINISH.getValue()){
            viewHolder.type.setBackgroundResource(R.drawable.btn_yellow_shape);
            viewHolder.type.setText(R.string.main_activity_replay);
        }else if(item.getState()==ActivityType.TYPE_PAUSE.getValue()){
            viewHolder.type.setBackgroundResource(R.drawable.btn_yellow_shape);
            viewHolder.type.setText(R.string.main_activity_pause);
        }else {
            viewHolder.type.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView poster;
        RoundImageView headIcon;
        TextView nickname;
        TextView time;
        TextView type;
        TextView title;

    }
}
