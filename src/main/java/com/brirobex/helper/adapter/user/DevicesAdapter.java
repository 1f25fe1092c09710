/*
 * Renders one row per encoder in the list last given to updateList, reusing rows through a
 * ViewHolder kept in each row's tag. getView fills in a title, falling back to text built from the
 * CID, and a CID line with a fixed prefix.
 */
package com.brirobex.helper.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.base.MyBaseAdapter;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.user.DevicesListEntity;

import java.util.List;

/**
 * The user's encoders: each one's title and CID.
 */
public class DevicesAdapter extends MyBaseAdapter {

    private List<DevicesListEntity.DataBean> dataList;

    public DevicesAdapter(Context context) {
        super(context);
    }

    public void updateList(List<DevicesListEntity.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before any updateList, means no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public DevicesListEntity.DataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its two text views; a recycled row reads
        // them from its tag. Both texts are overwritten every time, so no stale text survives
        // recycling.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.views_device_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.views_device_title);
            viewHolder.code = (TextView) convertView.findViewById(R.id.views_device_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DevicesListEntity.DataBean item = getItem(position);
        // An encoder without a title is named by its CID.
        viewHolder.title.setText(Tools.isEmpty(item.getTitle())
                ? mContext.getString(R.string.views_device_title, item.getCode()) : item.getTitle());
        // The prefix is fixed rather than a resource: an encoder with code A1 shows "CID: A1".
        viewHolder.code.setText("CID: " + item.getCode());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView code;
    }
}
