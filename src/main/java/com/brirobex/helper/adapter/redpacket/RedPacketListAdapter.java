/*
 * Drives an expandable list of red packets. Each group row shows a packet's title, count, amount
 * and a status badge, and its one child row holds detail, user-list, start, end and time-edit
 * actions, shown or hidden by the packet's state. An action goes through a time picker or a
 * confirm dialog, then an HTTP request through HttpRequest. On success the adapter changes the
 * shared item in place, redraws with notifyDataSetChanged and sends a socket message to all
 * clients; on a server error it re-fetches the packet's detail to resync. Page switches and the
 * any-packet-grabbing flag are posted on the default EventBus, and one Timer refreshes a waiting
 * packet when its start time arrives.
 */
package com.brirobex.helper.adapter.redpacket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.ballot.BallotItemEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailDataEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailInfoEntity;
import com.brirobex.helper.entity.redpacket.RedPacketIng;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.entity.redpacket.RedPacketPageEntity;
import com.brirobex.helper.entity.redpacket.RedPacketPushEntity;
import com.brirobex.helper.entity.socket_out.SocketRedPackage;
import com.brirobex.helper.entity.socket_out.SocketShowRedPackage;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.enums.RED_PACKET_PUSH_TYPE;
import com.brirobex.helper.enums.RED_PACKET_TYPE;
import com.brirobex.helper.http.HttpRequest;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.ui.redpacket.RedPacketListFragment;
import com.brirobex.helper.view.AnimatedExpandableListView;
import com.brirobex.helper.view.pickerview.view.TimePickerView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses the fragment for inflating views, strings, dialogs and toasts. updateList stores the
 * caller's list reference and does not copy it, so the item changes made by the actions below land
 * on the caller's objects.
 */
public class RedPacketListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private static final String TAG = "RedPacketListAdapter";
    private List<RedPacketItemEntity> dataList;
    private ActivityMessageDetailEntity item;
    /**
     * Action types sent in the push request: start schedules a packet at a chosen time, and end
     * closes it at the current time.
     */
    private final String TYPE_START = "start";
    private final String TYPE_END = "end";
    /**
     * Rebuilt by initTimerPicker before every use, so a listener bound to one packet never stays
     * attached when the picker opens for another.
     */
    private TimePickerView pvTime;
    private RedPacketListFragment context;
    /**
     * Holds at most one pending refresh, because startTimer cancels any existing timer before it
     * schedules a new one.
     */
    private Timer timer;

    public RedPacketListAdapter(RedPacketListFragment context) {
        this.context = context;
        // Built here so pvTime is never null after construction, even though each picker action
        // builds it again.
        initTimerPicker();
    }

    /**
     * Swaps in the list, redraws, and then reports on EventBus whether any packet is being
     * grabbed. A null list empties the rows but posts no status.
     */
    public void updateList(List<RedPacketItemEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();

        checkHasRedPushing();
    }

    /**
     * A null list posts no status event at all. The first packet with push-in-progress flag 1 posts
     * true and stops the scan; a list with none posts false once.
     */
    private void checkHasRedPushing() {
        if (dataList != null) {
            for (RedPacketItemEntity item : dataList) {
                if (item.getPacket_push_ing() == 1) {
                    sendRedPacketStatus(true);
                    return;
                }
            }
            sendRedPacketStatus(false);
        }
    }

    /**
     * Zero groups for a null list, so getGroup is never reached before updateList supplies data.
     */
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Each packet has exactly one child, the action bar built in getRealChildView.
     */
    public int getRealChildrenCount(int groupPosition) {
        return 1;
    }

    public RedPacketItemEntity getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }


    /**
     * Child data is unused; getRealChildView reads the group item directly.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so an id does not follow a packet once
     * the list is replaced.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the holder when a row is recycled. Because of that reuse, every state branch below
     * sets the time field's visibility and the badge's text and background anew.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context.getActivity())
                    .inflate(R.layout.red_packet_group_item, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.packetName = (TextView) convertView.findViewById(R.id.packet_name);
            viewHolder.packetMoney = (TextView) convertView.findViewById(R.id.packet_money);
            viewHolder.packetCount = (TextView) convertView.findViewById(R.id.packet_count);
            viewHolder.packetStatus = (TextView) convertView.findViewById(R.id.packet_status);
            viewHolder.packetTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        RedPacketItemEntity item = getGroup(groupPosition);
        viewHolder.packetName.setText(item.getPacket_title());
        viewHolder.packetCount.setText(item.getPacket_nums() + "个");
        viewHolder.packetMoney.setText(Tools.getDouble2(item.getPacket_money()) + "元");

        // Example: a packet that was never sent gets the yellow no-push badge and no time,
        // whatever its other flags say. Only sent packets reach the checks below.
        if (item.getSend_status() == RED_PACKET_PUSH_TYPE.PACKET_NO_PUSH.getValue()) {
            viewHolder.packetStatus.setText(context.getString(R.string.red_packet_no_push));
            viewHolder.packetStatus.setBackgroundResource(R.drawable.btn_redpacket_yellow_shape);
            viewHolder.packetTime.setVisibility(View.GONE);
        } else {//不是从未发送
            viewHolder.packetTime.setVisibility(View.VISIBLE);
            // The grabbing flag comes before packet_status, so a packet being grabbed shows red
            // with its start time even if its status field says something else.
            if (item.getPacket_push_ing() == 1) {//抢红包中
                viewHolder.packetStatus.setText(context.getString(R.string.red_packet_ing));
                viewHolder.packetStatus.setBackgroundResource(R.drawable.btn_redpacket_red_shape);
                viewHolder.packetTime.setText("开始时间: " + item.getSend_time());
            } else {
                // Dark is the default background for the status checks below. The scheduled and
                // not-started branches replace it with green and yellow.
                viewHolder.packetStatus.setBackgroundResource(R.drawable.btn_redpacket_dark_shape);
                // Scheduled to start: green badge with the planned start time. getRealChildView
                // arms the refresh timer for this state.
                if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_PUSHING.getValue()) {//“开始”过但还没开始
                    viewHolder.packetStatus.setText(context.getString(R.string.red_packet_start_later));
                    viewHolder.packetStatus.setBackgroundResource(R.drawable.btn_redpacket_green_shape);
                    viewHolder.packetTime.setText("开始时间: " + item.getSend_time());
                } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_NO_PUSHING.getValue()) {//已发未开始
                    viewHolder.packetTime.setVisibility(View.GONE);
                    viewHolder.packetStatus.setText(context.getString(R.string.red_packet_no_ing));
                    viewHolder.packetStatus.setBackgroundResource(R.drawable.btn_redpacket_yellow_shape);
                } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_FINISH.getValue()) {//红包已结束
                    viewHolder.packetTime.setText("结束时间: " + item.getEnd_time());
                    viewHolder.packetStatus.setText(context.getString(R.string.red_packet_finish));
                } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_DELETED.getValue()) {//已删除
                    viewHolder.packetTime.setVisibility(View.GONE);
                    viewHolder.packetStatus.setText(context.getString(R.string.red_packet_delete));
                }
            }
        }

        return convertView;
    }

    /**
     * Inflates a fresh view on every call with no recycling, so the code below only hides buttons
     * from the new layout and never sets one back to VISIBLE.
     */
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        View view = LayoutInflater.from(context.getActivity())
                .inflate(R.layout.red_packet_child_item, parent, false);

        TextView detail = (TextView) view.findViewById(R.id.red_detail);
        TextView list = (TextView) view.findViewById(R.id.red_user_list);
        TextView start = (TextView) view.findViewById(R.id.red_start);
        TextView stop = (TextView) view.findViewById(R.id.red_close);
        TextView time = (TextView) view.findViewById(R.id.packet_time);

        final RedPacketItemEntity item = getGroup(groupPosition);
        // While the packet is being grabbed, only detail, user list and stop remain.
        if (item.getPacket_push_ing() == 1) {//抢红包中
            start.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
        } else {
            // Scheduled: only detail, stop and time-edit remain. Drawing this row also arms the
            // timer, and since the timer field is shared, the last scheduled row drawn owns the
            // pending refresh.
            if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_PUSHING.getValue()) {//等待自动开始
                list.setVisibility(View.GONE);
                start.setVisibility(View.GONE);
                startTimer(item);
            } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_NO_PUSHING.getValue()) {
                list.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_FINISH.getValue()) {//红包已结束
                start.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            } else if (item.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_DELETED.getValue()) {//已删除
                start.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            }
        }

        // Every listener captures the same final item, so each action changes the object stored in
        // dataList and the redraw shows the change.
        detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toRedPacketDetail(item);
            }
        });
        list.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toRedPacketUserList(item);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePicker(item);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFinishDialog(item);
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toUpdateTime(item);
            }
        });
        return view;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private void doControl(String method, BallotItemEntity item) {
    }

    /**
     * Opens the picker at the packet's current send time. The picked date is cut from milliseconds
     * to whole seconds (e.g. 90,500 ms becomes 90) before doUpdateTime.
     */
    private void toUpdateTime(final RedPacketItemEntity item) {
        initTimerPicker();
        pvTime.setTime(new Date(Tools.getTimeByStr(item.getSend_time())));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The request and the socket format both work in seconds, so sub-second precision
                // is dropped here.
                long time = date.getTime() / 1000;
                Logger.i(TAG, "RedPacketListAdapter 时间:" + Tools.formatTime(date.getTime(), "yyyy-MM-dd HH:mm"));

                pvTime.dismiss();
                doUpdateTime(item, time);
            }
        });
        pvTime.show();
    }

    /**
     * Blocks input with a loading dialog that every callback branch closes. On success it
     * re-fetches the detail to redraw the row and tells all clients the new start time, turning
     * seconds back to milliseconds for formatting. A server error also re-fetches to resync; a
     * transport failure only shows a toast.
     */
    private void doUpdateTime(final RedPacketItemEntity item, final long time) {
        context.showLoadingDialog(context.getString(R.string.common_waiting), false);
        postRequest(Params.getRedPacketTimeUpdateParams(item.getId(), time),
                Methods.METHOD_UPDATE_PACKET_TIME, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        context.closeLoadingDialog();
                        if (result.isSucess()) {
                            context.doToast("时间修改成功");

                            getDetail(item);

                            String timeStr = Tools.formatTime(time * 1000, "yyyy-MM-dd HH:mm");
                            sendStartRedSocket(item, timeStr);
                        } else {
                            context.doToast(result.getErrMsg());
                            getDetail(item);
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        context.closeLoadingDialog();
                        context.doToast(msg);
                    }
                });
    }

    /**
     * Posts a page-switch request carrying the packet on EventBus; whatever subscribes does the
     * navigation.
     */
    private void toRedPacketUserList(RedPacketItemEntity item) {
        RedPacketPageEntity page = new RedPacketPageEntity();
        page.setPageIndex(PageEnum.PAGE_RED_USER_LIST);
        page.setObject(item);
        EventBus.getDefault().post(page);
    }

    /**
     * Same as the user-list request, but it also records the list page as the origin in fromIndex.
     */
    private void toRedPacketDetail(RedPacketItemEntity item) {
        RedPacketPageEntity page = new RedPacketPageEntity();
        page.setPageIndex(PageEnum.PAGE_RED_DETAIL);
        page.setObject(item);
        page.setFromIndex(PageEnum.PAGE_RED_LIST);
        EventBus.getDefault().post(page);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    class GroupViewHolder {
        TextView packetName;
        TextView packetCount;
        TextView packetStatus;
        TextView packetMoney;
        TextView packetTime;
    }

    /**
     * New picker on the fragment's activity, using the picker's ALL type.
     */
    private void initTimerPicker() {
        pvTime = new TimePickerView(context.getActivity(), TimePickerView.Type.ALL, false);
    }

    /**
     * Starts the picker at the current moment and passes the chosen time in whole seconds to
     * doStart.
     */
    private void showTimePicker(final RedPacketItemEntity item) {
        initTimerPicker();
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime() / 1000;
                pvTime.dismiss();
                Logger.i(TAG, "RedPacketListAdapter 时间:" + Tools.formatTime(date.getTime(), "yyyy-MM-dd HH:mm"));
                doStart(item, time);
            }
        });
        pvTime.show();
    }

    /**
     * The time arrives in seconds, so it is multiplied by 1000 before formatting, matching the
     * seconds-to-milliseconds handling in doUpdateTime.
     */
    private void showPushDialog(final RedPacketItemEntity item, long time) {
        SimpleDialog.showOkDialog(context.getActivity(),
                "设置成功\n红包将于" + Tools.formatTime(time * 1000, "yyyy-MM-dd HH:mm") + "自动开始!",
                "好的",
                null);
    }

    /**
     * Only okClicked calls doFinish; cancelling leaves the packet untouched.
     */
    private void showFinishDialog(final RedPacketItemEntity item) {
        SimpleDialog.showSimpleDialog(context.getActivity(), "结束后不能重新开始,确定结束?", "确定",
                "取消", new DialogOkCallback() {
                    public void okClicked() {
                        doFinish(item);
                    }

                    @Override
                    public void cancelClicked() {
                    }
                });
    }

    /**
     * Sends end stamped with the current time in seconds. On success it marks the item finished
     * and not grabbing locally, with no detail fetch, redraws, then tells all clients to close the
     * packet. On a server error it re-fetches the detail instead.
     */
    private void doFinish(final RedPacketItemEntity item) {
        context.showLoadingDialog(context.getString(R.string.common_waiting), false);
        postRequest(Params.getRedPacketPush(item.getId(), System.currentTimeMillis() / 1000, TYPE_END),
                Methods.METHOD_RED_PACKET_PUSH, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        context.closeLoadingDialog();
                        if (result.isSucess()) {

                            item.setPacket_push_ing(0);
                            item.setPacket_status(RED_PACKET_TYPE.PACKET_STATUS_FINISH.getValue());
                            notifyDataSetChanged();
                            sendCloseRedSocket(item);
                        } else {
                            context.doToast(result.getErrMsg());
                            getDetail(item);
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        context.closeLoadingDialog();
                        context.doToast(msg);
                    }
                });
    }

    /**
     * Expects the response to be parsed as RedPacketPushEntity so that the cast below holds. The
     * item only changes when the nested data flag is true; a success with a false flag closes the
     * dialog and does nothing more.
     */
    private void doStart(final RedPacketItemEntity item, final long time) {
        context.showLoadingDialog(context.getString(R.string.common_waiting), false);
        postRequest(Params.getRedPacketPush(item.getId(), time, TYPE_START),
                Methods.METHOD_RED_PACKET_PUSH, RedPacketPushEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        context.closeLoadingDialog();
                        if (result.isSucess()) {
                            RedPacketPushEntity entity = (RedPacketPushEntity) result;

                            // Each null check guards the next getter, so a missing data block
                            // counts as not scheduled rather than throwing.
                            if (entity != null && entity.getData() != null && entity.getData().isData()) {
                                setPushSuccesses(item, time);
                            }
                        } else {
                            context.doToast(result.getErrMsg());
                            getDetail(item);
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        context.closeLoadingDialog();
                        context.doToast(msg);
                    }
                });
    }

    /**
     * Any earlier timer is cancelled first, even when this call then schedules nothing.
     */
    private void startTimer(final RedPacketItemEntity item) {
        if (null != timer) {//如果已经存在了计时器就清理掉，
            timer.cancel();
            timer = null;
        }

        long time = Tools.getTimeByStr(item.getRealSendTime());
        long currentTime = System.currentTimeMillis();
        // Milliseconds until the real send time. Example: a start 30,000 ms ahead gives a 30,000
        // ms delay, and a time already past returns with no timer.
        long timeDelay = time - currentTime;
        if (timeDelay <= 0) {
            return;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Re-fetching the detail at start time moves the row out of the scheduled state.
                getDetail(item);
            }
        }, timeDelay);
    }

    /**
     * Drops the pending refresh of a waiting packet once the list's view is gone.
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Marks the item as sent and scheduled, with grabbing still 0, so the next redraw shows the
     * green start-later badge and arms the timer. It then confirms to the user and tells all
     * clients the start time.
     */
    private void setPushSuccesses(final RedPacketItemEntity item, long time) {
        String timeStr = Tools.formatTime(time * 1000, "yyyy-MM-dd HH:mm");

        item.setSend_time(timeStr);
        item.setPacket_push_ing(0);
        item.setSend_status(RED_PACKET_PUSH_TYPE.PACKET_HAS_PUSH.getValue());
        item.setPacket_status(RED_PACKET_TYPE.PACKET_STATUS_PUSHING.getValue());//进入倒计时状态
        notifyDataSetChanged();
        showPushDialog(item, time);
        sendStartRedSocket(item, timeStr);
    }

    /**
     * Binds every request to the fragment's activity; callers supply only the params, method name,
     * response type and callback.
     */
    public void postRequest(Map<String, String> params, String method, Type responseType, RequestCallback callback) {
        HttpRequest.getInstance().postRequest(context.getActivity(), params, method, responseType, callback);
    }

    /**
     * Copies the state fields onto the same item and redraws: the grabbing flag from the outer
     * data block, the rest from the inner info. Title, count and money are left as they were. A
     * success of any other response type is ignored without a toast.
     */
    private void getDetail(final RedPacketItemEntity itemEntity) {
        postRequest(Params.getRedPacketDetail(itemEntity.getUserhash(), itemEntity.getId()), Methods.MEHTOD_RED_PACKET_DETAIL,
                RedPacketDetailEntity.class,
                new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (result.isSucess()) {
                            if (result instanceof RedPacketDetailEntity) {
                                RedPacketDetailEntity detailEntity = (RedPacketDetailEntity) result;
                                RedPacketDetailDataEntity detailDataEntity = detailEntity.getData();
                                RedPacketDetailInfoEntity info = detailDataEntity.getData();

                                itemEntity.setPacket_push_ing(detailDataEntity.getPacket_push_ing());
                                itemEntity.setPacket_status(info.getPacket_status());
                                itemEntity.setSend_status(info.getSend_status());
                                itemEntity.setSend_time(info.getRealSendTime());
                                itemEntity.setEnd_time(info.getRealEndTime());
                                itemEntity.setPacket_type(info.getPacket_type());
                                itemEntity.setPacket_logo(info.getPacket_logo());
                                itemEntity.setPacket_desc(info.getPacket_desc());
                                notifyDataSetChanged();
                            }
                        } else {
                            context.doToast(result.getErrMsg());
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        context.doToast(msg);
                    }
                });
    }

    /**
     * Wraps the grabbing flag in a RedPacketIng event for EventBus subscribers.
     */
    private void sendRedPacketStatus(boolean isIng) {
        RedPacketIng redPacketIng = new RedPacketIng();
        redPacketIng.setPushIng(isIng);
        EventBus.getDefault().post(redPacketIng);
    }

    /**
     * Sent to all clients; only the packet's userhash says which packet to close.
     */
    private void sendCloseRedSocket(RedPacketItemEntity itemEntity) {
        SocketRedPackage socketRedPackage = new SocketRedPackage();
        socketRedPackage.setTo_client_id("all");
        socketRedPackage.setTo_client_name("所有人");
        socketRedPackage.setCmd(SocketCmd.CMD_CLOSERED);
        socketRedPackage.setUserhash(itemEntity.getUserhash());
        MessageSend.sendOutEntity(socketRedPackage);
    }

    /**
     * Attaches the packet as the payload addressed to all clients, stamps the item with the
     * formatted start time and the logged-in user's head photo from shared config, then sends it.
     */
    private void sendStartRedSocket(RedPacketItemEntity item, String time) {
        SocketShowRedPackage socketShowRedPackage = new SocketShowRedPackage();
        socketShowRedPackage.setCmd(SocketCmd.CMD_SHOWRED);
        socketShowRedPackage.setRed_question_data(item);
        socketShowRedPackage.setTo_client_id("all");
        socketShowRedPackage.setTo_client_name("所有人");
        item.setStartTime(time);
        item.setHeadPhoto(ShareConfigs.getUserData(context.getContext()).getHead_photo());
        socketShowRedPackage.setUserhash(item.getUserhash());
        MessageSend.sendOutEntity(socketShowRedPackage);
    }
}
