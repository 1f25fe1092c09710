/*
 * Shows a prize draw's title, its end time or join type, and its prize list for the event in the
 * "item" argument, and lets the user switch the draw's display on or off. On view creation and on
 * pull-to-refresh, getPrizeInfo fetches the draw info and the prize list. showPrizeInfo fills the
 * header and toggle, checkEmpty chooses between the content and the empty layout, and the list
 * goes to GiftListAdapter. Flipping the toggle posts the new state; on success getTime fetches the
 * server time and sendSocket sends a prize-status socket message, and on failure doError sets the
 * toggle back. Incoming prize-status socket messages also set the toggle.
 */
package com.brirobex.helper.ui.prize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.prize.GiftListAdapter;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.prize.PrizeEntity;
import com.brirobex.helper.entity.prize.PrizeTime;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_in.SocketInPrizeStatus;
import com.brirobex.helper.entity.socket_out.SocketPrizeStatus;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment2;
import com.brirobex.helper.view.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.selnolin.PullToRefreshLayout;

import java.util.List;

import toggle.togglelibrary.ToggleButton;

public class FragmentGiftList extends BaseFragment2 implements View.OnClickListener, OnMessageReceivedListener {
    /**
     * Event entity read from the "item" argument; its hash keys every request and the outgoing
     * socket message.
     */
    private ActivityMessageDetailEntity item;
    private TextView prizeEndTime, prizeUserType, giftTitle;
    private GiftListAdapter giftListAdapter;
    private AnimatedExpandableListView animatedExpandableListView;
    /**
     * Draw info from the latest successful fetch, possibly null; checkEmpty and sendSocket read
     * it.
     */
    private PrizeEntity.DataBean.PrizeDrawInfoBean prizeInfo;
    /**
     * Prize list from the latest successful fetch, or null when the response has no prize data.
     */
    private List<PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean> datalistBeanList;
    private ToggleButton prizeToggleButton;
    private PullToRefreshLayout pullToRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_gift_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before setUpViews assigns the toggle, so newMessageReceived
        // must keep its null check on prizeToggleButton. It is removed in onDestroyView.
        MessageListenerMgr.getInstance().addMessageListener(this);
        setUpViews();
        setUpData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageListenerMgr.getInstance().removeMessageListener(this);
    }

    @Override
    public void setUpViews() {
        // The arguments must hold a parcelable under "item"; without it the item.getHash() call
        // below throws.
        item = getArguments().getParcelable("item");
        findViewById(R.id.to_gift_user_List).setOnClickListener(this);
        prizeEndTime = (TextView) findViewById(R.id.prize_end_time);
        // Same view id as the click target above, so the join-type label is also the view routed
        // to onClick.
        prizeUserType = (TextView) findViewById(R.id.to_gift_user_List);
        giftTitle = (TextView) findViewById(R.id.gift_title);
        prizeToggleButton = (ToggleButton) findViewById(R.id.prize_toggle_button);
        animatedExpandableListView = (AnimatedExpandableListView) findViewById(R.id.prizeExpandableListView);
        // The adapter is assigned inline so the group listeners and closeAllChildItems can reach
        // it.
        animatedExpandableListView.setAdapter(giftListAdapter = new GiftListAdapter(this, item.getHash()));
        animatedExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so at most one stays open; expanding group 2 of 4
                // collapses groups 0, 1 and 3.
                for (int i = 0; i < giftListAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        animatedExpandableListView.collapseGroup(i);
                    }
                }
            }
        });
        animatedExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (animatedExpandableListView.isGroupExpanded(groupPosition)) {
                    animatedExpandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    animatedExpandableListView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's own expand and collapse is
                // skipped and the animated calls above do the work.
                return true;
            }
        });
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.prize_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Collapses all groups so the list starts closed when the refreshed data arrives.
                closeAllChildItems();
                refreshPrizeList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Nothing extra is fetched on load-more; it only ends the load-more animation.
                stop(2);
            }
        });
        prizeToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Each state change the button reports goes straight to the server through
                // doSwitch.
                doSwitch(on);
            }
        });
    }

    @Override
    public void setUpData() {
        // Shows the end-time string with an empty value until the first fetch fills it.
        prizeEndTime.setText(getString(R.string.prize_to_end_time, ""));
        getPrizeInfo();
    }

    /**
     * 关闭所有的子节点
     */
    public void closeAllChildItems() {
        for (int i = 0; i < giftListAdapter.getGroupCount(); i++) {
            animatedExpandableListView.collapseGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        // There are no cases, so a click on the join-type view does nothing here.
        switch (v.getId()) {

        }
    }

    /**
     * 跳转到用户列表
     *
     * @param groupItem
     */
    public void toGiftUserList(PrizeEntity.DataBean.PrizeNameDataBean.DatalistBean groupItem) {
        ((ControllerPrizeManager) getParentFragment()).toGiftUserList(groupItem);
    }

    /**
     * 获取奖项
     */
    private void getPrizeInfo() {
        // Passes Integer.MAX_VALUE and 1 to the parameter builder, and load-more never asks for
        // more, so the whole list comes from this one request.
        postRequest(Params.getPrizeInfoParams(item.getHash(), Integer.MAX_VALUE, 1), Methods.METHOD_GET_PRIZE_NAME_LIST, PrizeEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess()) {
                    PrizeEntity prizeEntity = (PrizeEntity) result;
                    // Null data gives null draw info, which showPrizeInfo accepts and checkEmpty
                    // turns into the empty layout.
                    PrizeEntity.DataBean.PrizeDrawInfoBean drawInfoBean = prizeEntity.getData() == null ? null : prizeEntity.getData().getPrizeDrawInfo();
                    showPrizeInfo(drawInfoBean);
                    if (prizeEntity.getData() != null && prizeEntity.getData().getPrize_name_data() != null) {
                        datalistBeanList = prizeEntity.getData().getPrize_name_data().getDatalist();
                    } else {
                        datalistBeanList = null;
                    }
                    // The adapter gets the list, which may be null, and the draw title, or "" when
                    // there is no draw info.
                    giftListAdapter.updateList(datalistBeanList, drawInfoBean == null ? "" : drawInfoBean.getTitle());
                }
                // Runs whether or not the result succeeded, so the refresh animation always ends.
                stop(1);
            }

            @Override
            public void onRequestFailed(String msg) {
                stop(1);
            }
        });
    }

    /**
     * 停止加载动画
     *
     * @param type 1表示结束刷新，2表示结束加载
     */
    private void stop(int type) {
        // Any type other than 1 is treated as the end of a load-more.
        if (type == 1) {
            pullToRefreshLayout.refreshFinish(0);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * 刷新抽奖列表
     */
    public void refreshPrizeList() {
        getPrizeInfo();
    }

    private void showPrizeInfo(PrizeEntity.DataBean.PrizeDrawInfoBean drawInfoBean) {
        // Stored even when null, so a fetch without draw info clears the old one; the header views
        // then keep their previous text.
        this.prizeInfo = drawInfoBean;
        if (drawInfoBean != null) {
            giftTitle.setText(drawInfoBean.getTitle());
            // State 0 means off and any other value means on, the same rule newMessageReceived
            // uses.
            if (drawInfoBean.getState() == 0) {
                prizeToggleButton.setToggleOff();
            } else {
                prizeToggleButton.setToggleOn();
            }
            // Join type 2 shows a fixed description; any other type formats join_endtime into the
            // end-time string.
            if (drawInfoBean.getJoin_type() == 2) {
                prizeEndTime.setText(R.string.prize_open_des);
                prizeUserType.setText(R.string.prize_to_user_type2);
                prizeEndTime.setVisibility(View.VISIBLE);
            } else {
                prizeEndTime.setText(getString(R.string.prize_to_end_time, drawInfoBean.getJoin_endtime()));
                prizeUserType.setText(R.string.prize_to_user_type1);
                prizeEndTime.setVisibility(View.VISIBLE);
            }
        }
        checkEmpty();
    }

    /**
     * 抽奖界面显示隐藏
     */
    private void doSwitch(boolean isOn) {
        // The dialog is closed in both callbacks.
        showLoadingDialog(getString(R.string.common_waiting), true);
        // Sends 1 for on and 0 for off.
        postRequest(Params.getPrizeDisplayParams(item.getHash(), isOn ? 1 : 0), Methods.METHOD_PRIZE_SHOW, BaseEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                closeLoadingDialog();
                if (result.isSucess()) {
                    // Once the server accepts the change, the server time is fetched so the socket
                    // message can carry it.
                    getTime();
                } else {
                    doError(isOn, result.getErrMsg());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                closeLoadingDialog();
                doError(isOn, msg);
            }
        });
    }

    /**
     * 获取时间戳
     */
    private void getTime() {
        // On failure here only a toast is shown; the toggle keeps its new state and no socket
        // message is sent.
        postRequest(Params.getPrizeTime(item.getHash()), Methods.METHOD_GET_TIME, PrizeTime.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (result.isSucess()) {
                    PrizeTime prizeTime = (PrizeTime) result;
                    PrizeTime.DataBean dataBean = prizeTime.getData();
                    // cur_time is turned into a String for server_now_time.
                    sendSocket(String.valueOf(dataBean.getCur_time()), dataBean.getJoin_endtime(), dataBean.getSign_status());
                } else {
                    doToast(result.getErrMsg());
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                doToast(msg);
            }
        });
    }

    /**
     * 发送socket
     *
     * @param systemTime   系统时间
     * @param prizeEndTime 抽奖截止时间
     */
    private void sendSocket(String systemTime, String prizeEndTime, int signStatus) {
        SocketPrizeStatus socketPrizeStatus = new SocketPrizeStatus();
        socketPrizeStatus.setPartyhash(item.getHash());
        // State is read from the toggle when sending, not from the value passed to doSwitch.
        socketPrizeStatus.setState(prizeToggleButton.isToggleOn() ? 1 : 0);
        // Needs prizeInfo set by an earlier successful getPrizeInfo.
        socketPrizeStatus.setId(prizeInfo.getId());
        socketPrizeStatus.setJoin_endtime(prizeEndTime);
        socketPrizeStatus.setServer_now_time(systemTime);
        socketPrizeStatus.setSign_status(signStatus);
        socketPrizeStatus.setType(SocketCmd.CMD_PRIZE_STATUS);
        socketPrizeStatus.setJoin_type(prizeInfo.getJoin_type());
        // The title comes from the header text on screen.
        socketPrizeStatus.setTitle(giftTitle.getText().toString());
        MessageSend.sendOutEntity(socketPrizeStatus);
    }

    /**
     * 失败回调
     *
     * @param isOn
     */
    private void doError(boolean isOn, String message) {
        doToast(message);
        // Restores the opposite of the requested state: a failed switch-on leaves it off, a failed
        // switch-off leaves it on.
        if (isOn) {
            prizeToggleButton.setToggleOff();
        } else {
            prizeToggleButton.setToggleOn();
        }
    }

    /**
     * 检查空布局的隐藏与显示
     */
    private void checkEmpty() {
        // Content shows only when draw info exists and Tools.isEmpty reports its title as not
        // empty.
        if (prizeInfo != null && !Tools.isEmpty(prizeInfo.getTitle())) {
            findViewById(R.id.prize_empty).setVisibility(View.GONE);
            findViewById(R.id.prize_end_time_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.prize_title_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.prize_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.prize_end_time_layout).setVisibility(View.GONE);
            findViewById(R.id.prize_title_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void newMessageReceived(String message, SocketInBaseEntity base) {
        // Only prize-status commands are handled, and the raw message is parsed again with Gson to
        // read the state.
        if (SocketCmd.CMD_PRIZE_STATUS.equals(base.getCmd()) && prizeToggleButton != null) {
            SocketInPrizeStatus prizeStatus = new Gson().fromJson(message, SocketInPrizeStatus.class);
            if (prizeStatus.getState() == 0) {
                prizeToggleButton.setToggleOff();
            } else {
                prizeToggleButton.setToggleOn();
            }
        }
    }
}
