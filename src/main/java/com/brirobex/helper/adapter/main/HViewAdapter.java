/*
 * Feeds a RecyclerView with at most the first three activities from the monitor list stored in
 * ShareConfigs. updateList reloads that list from storage and redraws. Each bound row loads its
 * poster with a fallback image, shows the title, and on click passes the poster view and the
 * position to the listener.
 */
package com.brirobex.helper.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorListEntity;
import com.brirobex.helper.http.ImageLoader;
import com.brirobex.helper.iface.OnRecyclerViewItemClickedListener;

import java.util.List;

public class HViewAdapter extends RecyclerView.Adapter<HViewAdapter.ViewHolder> {

    private Context mContext;
    private List<ActivityMessageDetailEntity> list;
    private OnRecyclerViewItemClickedListener listener;

    public HViewAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickedListener(OnRecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for positions past the end. For example, with three entries, position 3 gives
     * null.
     */
    public ActivityMessageDetailEntity getItem(int position) {

        return position >= list.size() ? null : list.get(position);
    }

    /**
     * Reads the stored list again on each call, and sets it to null when nothing is stored, which
     * makes getItemCount return 0.
     */
    public void updateList() {
        MonitorListEntity monitorList = ShareConfigs.getMonitorList(mContext);
        if (monitorList != null) {
            list = monitorList.getList();
        }else {
            list = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.main_view_item_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.postImageView);
        holder.title = (TextView) view.findViewById(R.id.title);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only positions below getItemCount are bound, so at most the first three entries are
        // read.
        ActivityMessageDetailEntity item = list.get(position);
        loadImageWithDefault(holder.imageView, item.getPoster(), R.mipmap.default_activity_bg);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time and is passed together with
                    // the poster view.
                    listener.onItemClickedListener(holder.imageView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {


        // Caps the count at three: 5 entries give 3, 2 give 2, and no list gives 0.
        if (list == null)
            return 0;
        else
            return list.size() > 3 ? 3 : list.size();
    }

    /**
     * Same image helper as MyBaseAdapter's, needed here because this adapter extends
     * RecyclerView.Adapter instead.
     */
    public void loadImageWithDefault(ImageView imageView, String url, int defaultResId) {
        ImageLoader.loadWithDefault(mContext, imageView, url, defaultResId);

    }

    /**
     * itemView points to the same view as RecyclerView.ViewHolder's own itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView imageView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
