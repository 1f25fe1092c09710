/*
 * Lets the host of an activity message page through its reward records and switch rewarding on or
 * off. getData picks the page, and the inner Request callback replaces or appends rows, shows the
 * totals and ends the pull animation. Flipping the toggle shows a loading dialog that a two-second
 * timer closes, sends an open or close socket command, and posts the change to the backend. On
 * success a RewardStatus goes out on EventBus, and eventState here receives it too. Socket
 * commands from elsewhere move the toggle, and onDestroyView removes both the EventBus and the
 * socket listener registrations.
 */
package com.brirobex.helper.ui.reward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.reward.RewardAdapter;
import com.brirobex.helper.commons.Commons;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.reward.RewardEntity;
import com.brirobex.helper.entity.reward.RewardStatus;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_out.SocketRewardSwitch;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;
import com.selnolin.PullToRefreshLayout;
import com.selnolin.PullableListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import toggle.togglelibrary.ToggleButton;

/**
 * 控制器打赏模块
 *
 */
public class ControllerRewardFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, OnMessageReceivedListener {
    private static final String TAG = "ControllerRewardFragment";
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView pullableListView;
    private ToggleButton reward;
    //当前是否开启打赏
    private boolean isReward = false;
    private TextView tvMoneyValue, tvUserValue;
    private ActivityMessageDetailEntity message;
    private RewardAdapter rewardAdapter;
    /**
     * One-based page number; after each successful response it is overwritten with the page number
     * the server reports.
     */
    private int currentPage = 1;
    /**
     * Cleared when a load-more page comes back short; onLoadMore then finishes at once without a
     * request.
     */
    private boolean hasMore = true;
    /**
     * Lets only the first RewardStatus that arrives after the toggle exists move the toggle; later
     * events update isReward alone.
     */
    private boolean isInited = false;
    List<RewardEntity.DataBean.ResultBean.ResultDataBean> dataList;
    /**
     * Non-null while a dialog-close is pending, which stops doSwitchDialogClose from scheduling a
     * second one.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_reward, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregistration in onDestroyView, so each created view
        // subscribes exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        MessageListenerMgr.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public void setUpViews() {
        // Added here and removed in onDestroyView, so socket commands reach the toggle only while
        // the view exists.
        MessageListenerMgr.getInstance().addMessageListener(this);
        // The arguments must carry a parcelable under "item"; its hash is sent with every list and
        // switch request.
        message = getArguments().getParcelable("item");
        reward = (ToggleButton) findViewById(R.id.reward);
        // A RewardStatus that arrived before the view was built has already set isReward, so the
        // toggle is brought in line here.
        if (isReward) {
            reward.toggleOn();
        }
        reward.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                switchReward(on);
            }
        });
        tvMoneyValue = (TextView) findViewById(R.id.tv_total_money_value);
        tvUserValue = (TextView) findViewById(R.id.tv_total_user_value);

        findViewById(R.id.iv_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFirstPage();
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        pullableListView = (PullableListView) findViewById(R.id.pullableListView);
        pullableListView.setAdapter(rewardAdapter = new RewardAdapter(getContext()));
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void setUpData() {
        getData(1);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // When the last page was short, the pull-up animation is finished immediately and no
        // request is made.
        if (hasMore) {
            getData(2);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Override
    public void newMessageReceived(String message, SocketInBaseEntity base) {
        // Open and close commands from other clients mirror the switch state here; the plain
        // reward command is received but changes nothing.
        if (base.getCmd().equals(SocketCmd.CMD_CLOSE_REWARD)) {
            reward.toggle(false, false);
        } else if (base.getCmd().equals(SocketCmd.CMD_OPEN_REWARD)) {
            reward.toggle(true, false);
        } else if (SocketCmd.CMD_REWARD.equals(base.getCmd())) {
            //控制室发的打赏指令
        }
    }

    /**
     * Subscribes to every posted object on the main thread and acts only on RewardStatus
     * instances.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof RewardStatus) {
            RewardStatus status = (RewardStatus) object;
            isReward = status.isOpen();
            if (reward != null && !isInited) {
                isInited = true;
                reward.toggle(isReward, false);
            }
        }
    }

    private void getData(int loadType) {
        int indexPage;
        if (1 == loadType) {
            indexPage = 1;
            currentPage = indexPage;
        } else {
            if (dataList == null || dataList.size() == 0) {
                indexPage = 1;
                currentPage = indexPage;
            } else {
                // Because currentPage holds the server's page number, a response reporting page 3
                // makes the next load-more ask for page 4.
                indexPage = currentPage + 1;
            }
        }

        getRequest(Params.getCommentReward(message.getHash(), indexPage), Methods.METHOD_COMMENT_REWARD, RewardEntity.class, new Request(loadType));
    }

    /**
     * 获取打赏列表，页面显示的数据
     */
    class Request implements RequestCallback {
        int type;

        public Request(int loadType) {
            type = loadType;
        }

        @Override
        public void onRequestSuccesses(BaseEntity result, String jsonData) {
            if (result.isSucess()) {
                RewardEntity reward = (RewardEntity) result;
                if (reward.getData() != null) {
                    RewardEntity.DataBean data = reward.getData();
                    RewardEntity.DataBean.ResultBean resultBean = data.getResult();
                    if (resultBean != null) {
                        // Taken from the server on refresh as well as load-more, so the local page
                        // number never drifts from the server's.
                        currentPage = resultBean.getCurrent_page();
                        List<RewardEntity.DataBean.ResultBean.ResultDataBean> beanList = resultBean.getData();
                        if (type == 1) {
                            dataList = beanList;
                            // A refresh always re-enables load-more, so the first pull-up after it
                            // always sends a request.
                            hasMore = true;
                        } else {
                            if (beanList != null) {
                                if (dataList == null) {
                                    dataList = new ArrayList<>();
                                }
                                dataList.addAll(beanList);
                            }
                            // A page with fewer than Commons.MIN_ITEMS rows, or none, is taken as
                            // the last one.
                            if (beanList != null && beanList.size() >= Commons.MIN_ITEMS) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                    }

                    // The adapter and the empty view are updated even when the result section is
                    // missing, but only the totals depend on it.
                    rewardAdapter.updateList(dataList);
                    checkEmpty();
                    if (resultBean != null) {
                        showBaseParams(resultBean);
                    }
                }
            }
            stop();
        }

        @Override
        public void onRequestFailed(String msg) {
            stop();
        }

        /**
         * Runs after success, a non-success reply and failure alike, so the pull animation and the
         * loading view are always finished.
         */
        private void stop() {
            if (type == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
            closeLoadingProgress();
        }
    }

    private void closeLoadingProgress() {
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    /**
     * 显示打赏总金额和总人数
     *
     * @param resultBean
     */
    private void showBaseParams(RewardEntity.DataBean.ResultBean resultBean) {
        tvMoneyValue.setText(resultBean.getTotal_reward_money() + "元");
        tvUserValue.setText(resultBean.getTotal_person_nums() + "人");
    }

    /**
     * 返回到首页
     */
    private void toFirstPage() {
        SwitchPageEntity entity = new SwitchPageEntity();
        entity.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(entity);
    }

    /**
     * 打开，关闭打赏功能
     *
     * @param on
     */
    private void switchReward(final boolean on) {
        //点击打赏按钮后立即弹出正在开启/关闭弹框
        if (on) {
            showLoadingDialog(getString(R.string.reward_opening), false);
        } else {
            showLoadingDialog(getString(R.string.reward_closing), false);
        }
        //设置两秒之后对话框消失
        doSwitchDialogClose();
        //通过Socket发送打赏开关指令
        sendRewardSocket(on);
        //提交打赏开关到后台，成功后给其他界面发送广播
        getRequest(Params.getRewardStatusParams(message.getHash(), on ? 1 : 0),
                Methods.METHOD_OPEN_CLOSE_REWARD, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (result.isSucess()) {
                            sendRewardPost(on);
                        } else {
                            doToast(result.getErrMsg());
                            // A rejected change flips the toggle back; a network failure only
                            // shows the message and leaves the toggle as the user set it.
                            switchError();
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        doToast(msg);
                    }
                });
    }

    /**
     * 如果打赏后台失败，更改toggle button状态（回想倒置）
     */
    private void switchError() {
        // Inverts whatever state the toggle is in now, which undoes the user's flip that led to
        // the rejected request.
        if (reward.isToggleOn()) {
            reward.setToggleOff();
        } else {
            reward.setToggleOn();
        }
    }


    /**
     * 发送打赏Socket
     *
     * @param open
     */
    private void sendRewardSocket(boolean open) {
        SocketRewardSwitch entity = new SocketRewardSwitch();
        entity.setType(open ? SocketCmd.CMD_OPEN_REWARD : SocketCmd.CMD_CLOSE_REWARD);
        MessageSend.sendOutEntity(entity);
    }


    /**
     * With a timer already pending, a second flip within two seconds schedules nothing, and the
     * dialog closes at the first timer's deadline.
     */
    private void doSwitchDialogClose() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling and clearing the timer lets the next switch schedule a fresh one.
                    timer.cancel();
                    timer = null;
                    closeLoadingDialog();
                }
            }, 2 * 1000);
        }
    }

    /**
     * 发送打赏开关状态广播
     *
     * @param open
     */
    private void sendRewardPost(boolean open) {
        RewardStatus rewardStatus = new RewardStatus();
        rewardStatus.setOpen(open);
        // This fragment is also a subscriber, so the broadcast reaches eventState here as well as
        // the other screens.
        EventBus.getDefault().post(rewardStatus);
    }

    /**
     * 判断数据是否为空
     */
    private void checkEmpty() {
        // A null list from a refresh counts as empty, so the empty view shows.
        if (dataList == null || dataList.size() == 0) {
            findViewById(R.id.reward_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reward_empty).setVisibility(View.GONE);
        }
    }

}
