/*
 * Feeds a list of party entries to an AdapterView, one row per entry, showing poster, title, start
 * time and a state badge. updateList swaps the whole list and triggers a redraw. Rows are recycled
 * through a ViewHolder kept in each view's tag, so every getView call must reset every widget it
 * touches.
 */
package com.brirobex.helper.adapter.activity_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.activity_list.ActivityListEntity;
import com.brirobex.helper.enums.ActivityType;

import java.util.List;

public class ActivityListAdapter extends MyBaseAdapter {

    /**
     * Stays null until updateList is first called; getCount reports zero in that case.
     */
    private List<ActivityListEntity.DataBean.PartyListBean> partyList;

    public ActivityListAdapter(Context context) {
        super(context);
    }

    public void updateList(List<ActivityListEntity.DataBean.PartyListBean> partyList) {
        this.partyList = partyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return partyList == null ? 0 : partyList.size();
    }

    @Override
    public ActivityListEntity.DataBean.PartyListBean getItem(int position) {
        return partyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;

        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.poster = (ImageView) view.findViewById(R.id.iv_poster);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.status = (TextView) view.findViewById(R.id.btn_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ActivityListEntity.DataBean.PartyListBean bean = getItem(position);
        loadImage(viewHolder.poster, bean.getPoster());
        viewHolder.title.setText(bean.getTitle());

        // Both dates are reduced to year-month-day strings, so only the calendar day is compared.
        // If the entry starts today, just its hour and minute are shown; otherwise the entry's raw
        // begin-time text is shown as is.
        String today = Tools.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        String itemDate = Tools.formatTime(Tools.getTimeByStr(bean.getBegintime()), "yyyy-MM-dd");

        if (today.equals(itemDate)) {
            viewHolder.time.setText(String.format(mContext.getString(R.string.activity_begin_time), Tools.formatTime(Tools.getTimeByStr(bean.getBegintime()), "HH:mm")));
        }else{
            viewHolder.time.setText(String.format(mContext.getString(R.string.activity_begin_time), bean.getBegintime()));
        }

        // Visibility is restored first because a recycled row may have had the badge hidden by an
        // entry in an unmatched state.
        viewHolder.status.setVisibility(View.VISIBLE);
        // The paused, advance (labelled as debugging) and live states each get their own label and
        // background; any other state hides the badge.
        if (bean.getState() == ActivityType.TYPE_PAUSE.getValue()) {
            viewHolder.status.setText("暂停");
            viewHolder.status.setBackgroundResource(R.drawable.btn_dark_shape_2);
        } else if (bean.getState() == ActivityType.TYPE_ADVANCE.getValue()) {
            viewHolder.status.setText("调试");
            viewHolder.status.setBackgroundResource(R.drawable.btn_blue_shape_2);
        } else if (bean.getState() == ActivityType.TYPE_LIVING.getValue()) {
            viewHolder.status.setText("直播中");
            viewHolder.status.setBackgroundResource(R.drawable.btn_red_shape);
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        ImageView poster;
        TextView title;
        TextView time;
        TextView status;
    }
}
