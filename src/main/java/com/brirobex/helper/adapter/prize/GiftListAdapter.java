/*
 * Drives an expandable list of prizes. Each group row shows a prize's open time, name, count,
 * title and a state badge, and each group has exactly one child row of action buttons. The actions
 * depend on the item's state. State 0 shows open now, change time and delete, plus the list button
 * when uploading names is allowed; any other state shows only the winners list. Open and delete
 * ask for confirmation and post a request, then refresh through the parent fragment or remove the
 * item locally. Changing the time goes through a time picker and edits the item in place. A
 * successful open also pushes the winners to the display side over the socket.
 */
package com.brirobex.helper.adapter.prize;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.prize.OpenPrizeEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.entity.socket_out.SocketOpenPrize;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.manager.MyToast;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.ui.prize.ActivityGiftUserList;
import com.brirobex.helper.ui.prize.FragmentGiftList;
import com.brirobex.helper.view.AnimatedExpandableListView;
import com.brirobex.helper.view.pickerview.view.TimePickerView;

import java.util.Date;
import java.util.List;

public class GiftListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{

    private final static String TAG = "GiftListAdapter";
    private Context mContext;
    /**
     * Built anew each time the picker is shown, so no settings carry over between prizes.
     */
    private TimePickerView pvTime;  // 时间选择器
    /**
     * 奖品列表信息
     */
    private List<PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean> datalistBeanList;
    /**
     * 奖品名称
     */
    private String title;
    /**
     * partyHash 奖品列表用的到
     */
    private String partyHash;
    /**
     * The fragment that owns the list; it is asked to reload after an open and to collapse all
     * rows before a delete.
     */
    private FragmentGiftList parent;

    /**
     * mContext comes from the fragment's getContext and is used for inflating, resources, dialogs,
     * requests and starting the user list screen.
     */
    public GiftListAdapter(FragmentGiftList fragment, String partyHash){
        this.mContext = fragment.getContext();
        this.parent = fragment;
        this.partyHash = partyHash;
    }

    /**
     * Stores the caller's list itself, not a copy, so the removal in doDelete changes that list
     * too; title is kept for the open socket message.
     */
    public void updateList(List<PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean> list, String title){
        this.datalistBeanList = list;
        this.title = title;
        notifyDataSetChanged();
    }

    /**
     * Child rows cannot be selected as a whole; their buttons handle clicks themselves.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        // A null list gives no groups, while getGroup assumes the list is set.
        return datalistBeanList == null ?  0 : datalistBeanList.size();
    }

    @Override
    public PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean getGroup(int groupPosition) {
        return datalistBeanList.get(groupPosition);
    }

    /**
     * No child object exists: the single child row is built from the group item, so getChild
     * returns null, both ids are 0 and hasStableIds is false.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Inflates a fresh view on every call and ignores convertView, so group rows are never
        // reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_group_layout,
                viewGroup, false);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_prize_time);
        TextView tvName = (TextView) convertView.findViewById(R.id.prize_name);
        TextView tvNums = (TextView) convertView.findViewById(R.id.prize_nums);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.prize_title);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_status);

        PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean item = getGroup(groupPosition);
        tvTime.setText(mContext.getString(R.string.prize_open_time, item.getOpen_prize_time()));
        tvName.setText(item.getTitle());
        tvNums.setText(mContext.getString(R.string.prize_nums, item.getNums()));
        tvTitle.setText(item.getPrize_title());
        // State 0 gets the first label on a yellow badge; every other value gets the second label
        // on a dark one.
        if(item.getState() == 0){
            tvState.setText(mContext.getString(R.string.prize_state_1));
            tvState.setBackgroundResource(R.drawable.btn_yellow_shape);
        }else{
            tvState.setText(mContext.getString(R.string.prize_state_2));
            tvState.setBackgroundResource(R.drawable.btn_dark_shape);
        }
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup viewGroup) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_child_layout,
                viewGroup, false);
        TextView open = (TextView) convertView.findViewById(R.id.prize_open);
        TextView openTime = (TextView) convertView.findViewById(R.id.prize_update_time);
        TextView userList = (TextView) convertView.findViewById(R.id.prize_user_list);
        TextView delete = (TextView) convertView.findViewById(R.id.prize_delete);

        // Final so that the click listeners below act on this group's item.
        final PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem = getGroup(groupPosition);
        Drawable drawable;
        if(groupItem.getState() == 0){
            open.setVisibility(View.VISIBLE);
            openTime.setVisibility(View.VISIBLE);
            userList.setText("名单详情");
            delete.setVisibility(View.VISIBLE);
            //是否允许上传名单:0:不能,1:可以
            if(groupItem.getSet_prize_user() == 0){
                userList.setVisibility(View.GONE);
            }else{
                userList.setVisibility(View.VISIBLE);
            }
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_prize_user_list_2);
        }else{
            open.setVisibility(View.GONE);
            openTime.setVisibility(View.GONE);
            userList.setVisibility(View.VISIBLE);
            userList.setText("中奖名单");
            delete.setVisibility(View.GONE);
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_prize_user_list);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; the icon is placed above the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        userList.setCompoundDrawables(null, drawable, null, null);
        //开奖
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOpen(groupItem);
            }
        });
        //更改时间
        openTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdate(groupItem);
            }
        });
        //中奖名单
        userList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUserList(groupItem);
            }
        });
        //删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(groupItem);
            }
        });
        return convertView;
    }

    /**
     * Every group has exactly one child, the action row.
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * 开奖弹出对话框
     *  @param groupItem 物品信息
     */
    private void doOpen(final PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem){
        SimpleDialog.showSimpleDialog(mContext, "确定要开奖吗?\n选择\"取消\"按设定时间自动开奖",
                new DialogOkCallback() {
            @Override
            public void okClicked() {
                new HttpRequest().postRequest(mContext, Params.getOpenPrizeParams(groupItem.getId(),
                        partyHash), Methods.METHOD_OPEN_PRIZE, OpenPrizeEntity.class,
                        new RequestCallback() {
                            @Override
                            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                                if(result.isSucess()){
                                    parent.refreshPrizeList();
                                    sendOpenPrizeSocket(result, title);
                                }else{
                                    doToast(result.getErrMsg());
                                }
                            }
                            @Override
                            public void onRequestFailed(String msg) {
                                doToast(msg);
                            }
                        });
                    }
                    @Override
                    public void cancelClicked() {

                    }
                });
    }

    /**
     * The cast relies on doOpen having asked for OpenPrizeEntity. When the reply has no data
     * nothing is sent; otherwise the message carries partyHash, the returned winner list, the open
     * command and the prize title.
     */
    private void sendOpenPrizeSocket(BaseEntity baseEntity, String title) {
        OpenPrizeEntity entity = (OpenPrizeEntity) baseEntity;
        if(entity.getData() != null){
            SocketOpenPrize socketOpenPrize = new SocketOpenPrize();
            socketOpenPrize.setPartyhash(partyHash);
            socketOpenPrize.setDatalist(entity.getData().getDatalist());
            socketOpenPrize.setCmd(SocketCmd.CMD_OPEN_PRIZE);
            socketOpenPrize.setTitle(title);
            MessageSend.sendOutEntity(socketOpenPrize);
        }
    }

    /**
     * 更新开奖时间信息
     *  @param groupItem 物品信息
     */
    private void doUpdate(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem){
        showTimePicker(groupItem);
    }

    /**
     * 显示名单信息
     */
    private void doUserList(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem){
        Intent intent = new Intent(mContext, ActivityGiftUserList.class);
        intent.putExtra("item", groupItem);
        intent.putExtra("partyHash", partyHash);
        mContext.startActivity(intent);
    }

    /**
     * 删除奖品
     *  @param groupItem 物品信息
     */
    private void doDelete(final PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem){
        SimpleDialog.showSimpleDialog(mContext, "确定删除该奖品吗?", new DialogOkCallback() {
            @Override
            public void okClicked() {
                new HttpRequest().postRequest(mContext, Params.getDeletePrizeParams(groupItem.getId()),
                        Methods.METHOD_UPDATE_DELETE, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if(result.isSucess()){
                            parent.closeAllChildItems();
                            datalistBeanList.remove(groupItem);
                            notifyDataSetChanged();
                        }else{
                            doToast(result.getErrMsg());
                        }
                    }
                    @Override
                    public void onRequestFailed(String msg) {
                        doToast(msg);
                    }
                });
            }
            @Override
            public void cancelClicked() {

            }
        });
    }

    public void doToast(String msg){
        MyToast.showToast(mContext, msg, 2000);
    }


    /**
     * 初始化时间选择器
     */
    private void initTimerPicker() {
        pvTime = new TimePickerView(mContext, TimePickerView.Type.ALL);
    }

    /**
     * 弹出时间选择器
     *  @param groupItem 物品信息
     */
    private void showTimePicker(final PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem) {
        // The picker opens at the prize's current open time, which Tools.getTimeByStr parses from
        // its string form into milliseconds.
        initTimerPicker();
        pvTime.setTime(new Date(Tools.getTimeByStr(groupItem.getOpen_prize_time())));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is kept to the minute, so a pick of 14:05:37 becomes 14:05 after
                // the date part.
                String timeStr = Tools.formatTime(date.getTime(), "yyyy-MM-dd HH:mm");
                Logger.i(TAG, TAG + " 时间:" + timeStr);
                doUpdateTime(groupItem, timeStr);
            }
        });
        pvTime.show();
    }

    /**
     * 更改开奖时间
     *  @param groupItem 物品信息
     * @param timeStr 时间
     */
    private void doUpdateTime(final PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem, final String timeStr) {
        new HttpRequest().postRequest(mContext, Params.getOpenPrizeTime(groupItem.getId(),
                timeStr, groupItem.getPrize_draw_id()), Methods.METHOD_UPDATE_OPEN_TIME,
                BaseEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if(result.isSucess()){
                    doToast("修改成功");
                    groupItem.setOpen_prize_time(timeStr);
                    notifyDataSetChanged();
                }else{
                    doToast(result.getErrMsg());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                doToast(msg);
            }
        });
    }
}
