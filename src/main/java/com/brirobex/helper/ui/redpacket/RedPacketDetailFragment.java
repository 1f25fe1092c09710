/*
 * Shows the details of one red packet. refreshData records the item, hides the content and posts a
 * detail request. A matching success reply is passed to showData, which fills the amounts, times,
 * type, merchant and status, then reveals the content. If the request fails, the content stays
 * invisible. The user-list button posts a RedPacketPageEntity with from-index PAGE_RED_DETAIL so
 * the controller's back button can return here.
 */
package com.brirobex.helper.ui.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailDataEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailEntity;
import com.brirobex.helper.entity.redpacket.RedPacketDetailInfoEntity;
import com.brirobex.helper.entity.redpacket.RedPacketItemEntity;
import com.brirobex.helper.entity.redpacket.RedPacketPageEntity;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.enums.RED_PACKET_PUSH_TYPE;
import com.brirobex.helper.enums.RED_PACKET_TYPE;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment2;

import de.greenrobot.event.EventBus;

public class RedPacketDetailFragment extends BaseFragment2 {
    private TextView packetNums;
    private TextView times;
    private TextView packetDes;
    private TextView packetType;
    private TextView merchantName;
    private TextView getPacketNums;
    private TextView tvStatus;
    private TextView tvRedStatus, tvTimeType;

    /**
     * Packet shown now; toUserList sends it, and the reply check in refreshData compares against
     * it.
     */
    private RedPacketItemEntity itemEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.red_packet_detail_fragment, container, false);
    }

    @Override
    public void setUpViews() {
        packetNums = (TextView) findViewById(R.id.packet_nums);
        getPacketNums = (TextView) findViewById(R.id.get_nums);
        times = (TextView) findViewById(R.id.time);
        packetDes = (TextView) findViewById(R.id.packet_des);
        packetType = (TextView) findViewById(R.id.packet_type);
        merchantName = (TextView) findViewById(R.id.merchant_name);
        tvStatus = (TextView) findViewById(R.id.status);
        tvRedStatus = (TextView) findViewById(R.id.tv_red_status);
        tvTimeType = (TextView) findViewById(R.id.time_type);

        findViewById(R.id.toUserList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserList();
            }
        });
    }

    @Override
    public void setUpData() {

    }

    private void toUserList() {
        RedPacketPageEntity redPacketPageEntity = new RedPacketPageEntity();
        redPacketPageEntity.setPageIndex(PageEnum.PAGE_RED_USER_LIST);
        // This is null if the button is tapped before any refreshData call.
        redPacketPageEntity.setObject(itemEntity);
        // The controller checks this from-index to send its back button to detail instead of the
        // list.
        redPacketPageEntity.setFromIndex(PageEnum.PAGE_RED_DETAIL);
        EventBus.getDefault().post(redPacketPageEntity);
    }

    public void refreshData(RedPacketItemEntity itemEntity) {
        // Content stays hidden until a matching reply fills it, so values from the previous packet
        // are not shown meanwhile.
        tvStatus.setVisibility(View.GONE);
        this.itemEntity = itemEntity;
        findViewById(R.id.view_container).setVisibility(View.INVISIBLE);
        // The request names the packet by its owner hash and id.
        postRequest(Params.getRedPacketDetail(itemEntity.getUserhash(), itemEntity.getId()), Methods.MEHTOD_RED_PACKET_DETAIL, RedPacketDetailEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // A reply for a packet asked before the current one is dropped.
                if (result instanceof RedPacketDetailEntity && itemEntity == RedPacketDetailFragment.this.itemEntity) {
                    RedPacketDetailEntity detailEntity = (RedPacketDetailEntity) result;
                    showData(detailEntity.getData());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
            }
        });
    }

    private void showData(RedPacketDetailDataEntity data) {
        RedPacketDetailInfoEntity info = data.getData();
        // Shows the total amount, formatted by Tools.getDouble2, then the packet count.
        packetNums.setText(String.format("%s元/%s个", Tools.getDouble2(info.getPacket_money()), info.getPacket_nums()));
        // With no send time the time row is hidden; otherwise it shows the end time when there is
        // one, else the send time, and the label changes to match.
        if (Tools.isEmpty(info.getSend_time())) {
            findViewById(R.id.time_view).setVisibility(View.GONE);
        } else {
            if (Tools.isEmpty(info.getEnd_time())) {
                times.setText(info.getSend_time());
                tvTimeType.setText("开始时间");
            } else {
                times.setText(info.getEnd_time());
                tvTimeType.setText("结束时间");
            }
            findViewById(R.id.time_view).setVisibility(View.VISIBLE);
        }
        packetDes.setText(info.getPacket_desc());
        // A fixed packet shows the amount each person gets: total money divided by count, e.g. 10
        // over 5 gives 2. For any type other than 1 or 2 the text from the previous packet is left
        // in place.
        if (info.getPacket_type() == 1) {
            packetType.setText("固定金额 " + info.getPacket_money() / info.getPacket_nums() + " 元");
        } else if (info.getPacket_type() == 2) {
            packetType.setText("随机金额");
        }
        merchantName.setText(info.getPacket_merchant());
        getPacketNums.setText(String.format("%s元/%s个", Tools.getDouble2(data.getRobbedMoneys()), data.getReceivePacketNums()));

        // The status text appears only when nothing is being pushed, the status is finished and
        // the robbed amount differs from the total, e.g. 6 of 10 robbed when the packet finished.
        if (data.getPacket_push_ing() == 0) {
            if (data.getRobbedMoneys() != info.getPacket_money() && info.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_FINISH.getValue()) {
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.GONE);
            }
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        RedPacketDetailInfoEntity redInfo = data.getData();
        // Shown by default; the not-pushed and pushing branches below hide it again.
        findViewById(R.id.packet_get_views).setVisibility(View.VISIBLE);

        // Order of tests: a not-yet-sent packet wins, then the in-progress push flag, then the
        // packet status.
        if (redInfo.getSend_status() == RED_PACKET_PUSH_TYPE.PACKET_NO_PUSH.getValue()) {
            tvRedStatus.setText(getString(R.string.red_packet_no_push));
            tvRedStatus.setTextColor(getResources().getColor(R.color.color_efb519));
            findViewById(R.id.packet_get_views).setVisibility(View.GONE);
        } else {
            if (data.getPacket_push_ing() == 1) {
                tvRedStatus.setText(getString(R.string.red_packet_ing));
                tvRedStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                // Grey is the default for the status cases; the pushing case overrides it with
                // green.
                tvRedStatus.setTextColor(getResources().getColor(R.color.color_989898));
                if (redInfo.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_PUSHING.getValue()) {
                    // For this status the label shows the send time instead of a status string.
                    tvRedStatus.setText(redInfo.getSend_time());
                    tvRedStatus.setTextColor(getResources().getColor(R.color.color_21bb3e));
                    findViewById(R.id.packet_get_views).setVisibility(View.GONE);
                } else if (redInfo.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_NO_PUSHING.getValue()) {
                    tvRedStatus.setText(getString(R.string.red_packet_no_ing));
                } else if (redInfo.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_FINISH.getValue()) {
                    tvRedStatus.setText(getString(R.string.red_packet_finish));
                } else if (redInfo.getPacket_status() == RED_PACKET_TYPE.PACKET_STATUS_DELETED.getValue()) {
                    tvRedStatus.setText(getString(R.string.red_packet_delete));
                }
            }
        }
        // Revealed only after every field above has been set.
        findViewById(R.id.view_container).setVisibility(View.VISIBLE);
    }
}
