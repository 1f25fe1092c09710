/*
 * Shows and edits one event's sign-in settings: open or closed status, end time and sign-in count.
 * The event comes from the "item" argument, and its hash keys every request and socket message.
 * getSignInfo fetches the settings over HTTP, and showData caches them in info and fills the
 * views. A fetch runs at setup, on refresh, and when an EventBus SwitchPageEntity targets
 * PAGE_MARK. Flipping the switch posts the new status and, on success, broadcasts it over the
 * socket; an end time chosen within 30 minutes is posted and then refetched. Incoming socket
 * sign-status messages update the switch and the end time shown.
 */
package com.brirobex.helper.ui.mark;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.brirobex.helper.entity.mark.SignInfoEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_in.SocketSignIn;
import com.brirobex.helper.entity.socket_out.SocketSign;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.view.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Date;

import toggle.togglelibrary.ToggleButton;

/**
 * 功能描述：签到管理
 */
public class ControllerMarkManager extends BaseFragment implements OnMessageReceivedListener {
    private static final String TAG = "ControllerMarkManager";

    private TimePickerView pvTime;//时间选择器
    private ToggleButton toggleButton;
    private TextView tvSignTime;
    private TextView tvSignUserCount;
    /**
     * Read from the arguments in setUpViews; its hash identifies the event in every request.
     */
    private ActivityMessageDetailEntity item;
    /**
     * Null until a fetch succeeds with a non-null sing_info. After that it holds the latest
     * settings, and the toggle handler, time picker and sendSocket read it.
     */
    private SignInfoEntity.DataBean.SingInfoBean info;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.initFragmentView(inflater, R.layout.controller_mark_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both registrations are undone in onDestroyView, so events and socket messages reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        MessageListenerMgr.getInstance().addMessageListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        MessageListenerMgr.getInstance().removeMessageListener(this);
    }

    /**
     * Receives every object posted on the default bus, on the main thread. It refetches only for a
     * SwitchPageEntity whose index is PAGE_MARK.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof SwitchPageEntity) {

            SwitchPageEntity entity = (SwitchPageEntity) object;
            if (PageEnum.PAGE_MARK.equals(entity.getIndex())) {
                getSignInfo();
            }
        }
    }

    @Override
    public void setUpViews() {

        // Set before any click handler can run, because the request and socket code all read
        // item's hash.
        item = getArguments().getParcelable("item");

        findViewById(R.id.iv_red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFirstPage();
            }
        });

        toggleButton = (ToggleButton) findViewById(R.id.toggle_btn);

        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {

                doToggleChanged(on);

            }
        });

        tvSignTime = (TextView) findViewById(R.id.sign_time);

        tvSignUserCount = (TextView) findViewById(R.id.sign_user);

        findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both getSignInfo callbacks close this dialog.
                showLoadingDialog(getString(R.string.mark_status_refresh), true);
                getSignInfo();

            }
        });

        findViewById(R.id.tv_mark_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });


    }

    @Override
    public void setUpData() {

        // Placeholder texts: an empty end time and a count of 0, shown until the fetch fills them
        // in.
        tvSignTime.setText(getString(R.string.mark_time, ""));
        tvSignUserCount.setText(getString(R.string.mark_user_count, "0"));

        getSignInfo();

    }

    /**
     * Posts a switch to PAGE_STATU on the bus. The red close button uses this to leave the page.
     */
    private void toFirstPage() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_STATU);
        EventBus.getDefault().post(switchPageEntity);
    }


    /**
     * Requests a change only when settings with a created sign-in exist. on=true sends status 1
     * and on=false sends 0. If the server refuses, the switch is flipped back and its message is
     * shown. On success the new status is broadcast over the socket.
     */
    private void doToggleChanged(final boolean on) {

        if (null != info && info.hasSignCreated()) {
            showLoadingDialog(getString(R.string.common_waiting), true);
            postRequest(Params.getChangeSignStatusParams(item.getHash(), !on ? 0 : 1), Methods.METHOD_SIGN_STATUS,
                    BaseEntity.class, new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            closeLoadingDialog();
                            if (!result.isSucess()) {
                                doToast(result.getErrMsg());
                                if (on) {
                                    toggleButton.setToggleOff();
                                } else {
                                    toggleButton.setToggleOn();
                                }
                            } else {
                                sendSocket();
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            doToast(msg);
                            closeLoadingDialog();
                            // The change never reached the server: the toggle goes back too.
                            if (on) {
                                toggleButton.setToggleOff();
                            } else {
                                toggleButton.setToggleOn();
                            }
                        }
                    });
        } else {
            // With no sign-in created yet, the user's flip is undone at once, and the user is
            // asked to set an end time first.
            if (on) {
                toggleButton.setToggleOff();
            } else {
                toggleButton.setToggleOn();
            }
            showUpdateTime();
        }


    }

    private void sendEndTimeSocket() {
    }

    /**
     * Status is read from the switch, which the success path left at the user's choice. The end
     * time comes from the cached info, which is non-null here because the request is only sent
     * when info exists.
     */
    private void sendSocket() {
        SocketSign socket = new SocketSign();
        socket.setPartyhash(item.getHash());
        socket.setSign_status(toggleButton.isToggleOn() ? 1 : 0);
        socket.setSign_end_time(info.getSign_end_time());
        socket.setType(SocketCmd.CMD_SIGN_STATUS);
        MessageSend.sendOutEntity(socket);
    }

    private void showUpdateTime() {

        // OK opens the time picker. Cancel does nothing, so the switch stays at its restored
        // state.
        SimpleDialog.showSimpleDialog(getActivity(), "请设置签到截止时间", new DialogOkCallback() {
            @Override
            public void okClicked() {
                showTimePicker();
            }

            @Override
            public void cancelClicked() {

            }
        });

    }


    /**
     * 请求签到信息
     */
    private void getSignInfo() {

        // Without an event nothing is requested.
        if (null == item) return;
        postRequest(Params.getActivitySignInfo(item.getHash()), Methods.METHOD_SIGN_INFO,
                SignInfoEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();

                        SignInfoEntity infoEntity = (SignInfoEntity) result;

                        // On an unsuccessful result or a null sing_info, info and the views keep
                        // their previous values; only the loading dialog is closed.
                        if (result.isSucess()) {
                            SignInfoEntity.DataBean data = infoEntity.getData();
                            SignInfoEntity.DataBean.SingInfoBean sing_info = data.getSing_info();
                            if (null != sing_info) {
                                showData(sing_info);
                            }
                        }

                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        doToast(msg);
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Shows exactly one of the two layouts: ll_empty when no sign-in exists, otherwise
     * ll_no_empty.
     */
    private void emptyInfo(boolean empty) {
        if (empty) {
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
            findViewById(R.id.ll_no_empty).setVisibility(View.VISIBLE);
        }
    }

    private void showData(SignInfoEntity.DataBean.SingInfoBean signInfo) {
        // Cached as info and used later by the toggle, the picker and the socket message.
        info = signInfo;
        // The end time string is parsed by Tools.getTimeByStr and shown as "yyyy-MM-dd HH:mm".
        // Without a created sign-in, a placeholder text and the empty layout are shown instead.
        if (signInfo.hasSignCreated()) {
            tvSignTime.setText(getString(R.string.mark_time,
                    Tools.formatTime(Tools.getTimeByStr(signInfo.getSign_end_time()), "yyyy-MM-dd HH:mm")));
            emptyInfo(false);
        } else {
            tvSignTime.setText(getString(R.string.mark_time, "暂无"));
            emptyInfo(true);
        }
        // The count goes into the format string unchanged.
        tvSignUserCount.setText(getString(R.string.mark_user_count, signInfo.getSign_count()));
        //签到状态:0关闭，1开启
        if (signInfo.getSign_status() == 0) {
            toggleButton.setToggleOff();
        } else {
            toggleButton.setToggleOn();
        }
    }

    private void initTimerPicker() {
        // A fresh picker is built on every call, so no earlier selection listener or preset time
        // carries over.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.ALL, false);
    }

    private void showTimePicker() {
        initTimerPicker();
        // Starts from the current end time when one exists, otherwise from now.
        if (null != info && info.hasSignCreated()) {
            pvTime.setTime(new Date(Tools.getTimeByStr(info.getSign_end_time())));
        } else {
            pvTime.setTime(new Date());
        }

        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTitle("签到时间设置在30分钟以内");
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                //签到时间设置在30分钟以内
                long time = date.getTime();

                // Difference from now in seconds. Picking 10:45 at 10:10 gives 2100 s, which is
                // over 1800 and rejected; past times give negative values and are rejected too.
                long secondsFromNow = (time - System.currentTimeMillis()) / 1000;

                // Exactly 1800 s is accepted. Integer division truncates toward zero, so 1800.9 s
                // counts as 1800 and passes, and −0.5 s counts as 0 and passes the next check.
                if (secondsFromNow > 30 * 60) {
                    doToast("您设置的时间已大于30分钟");
                    return;
                }
                if (secondsFromNow < 0) {
                    doToast("截止时间不能早于当前时间");
                    return;
                }

                // dismiss is called only after both checks pass, so a rejected choice does not
                // reach it.
                pvTime.dismiss();
                // Minute precision: the seconds of the chosen date are dropped from the value
                // sent.
                String strTime = Tools.formatTime(date.getTime(), "yyyy-MM-dd HH:mm");

                Logger.i(TAG, TAG + " 时间:" + strTime);
                doCommit(strTime);
            }
        });
        pvTime.show();
    }

    /**
     * On success the settings are refetched, so info and the shown end time follow the server. On
     * any failure the previous values stay on screen.
     */
    private void doCommit(String time) {
        showLoadingDialog(getString(R.string.common_waiting), true);

        postRequest(Params.getUpdateSignEndTime(time, item.getHash()), Methods.METHOD_UPDATE_SIGN_END_TIME,
                BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        closeLoadingDialog();

                        if (result.isSucess()) {
                            getSignInfo();
                            doToast("修改成功");
                        } else {
                            doToast(result.getErrMsg());
                        }

                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        closeLoadingDialog();
                        doToast(msg);
                    }
                });
    }

    @Override
    public void newMessageReceived(String message, SocketInBaseEntity base) {
        // The null check skips messages that arrive before setUpViews has found the views. The raw
        // message is parsed again into the sign-status type.
        if (SocketCmd.CMD_SIGN_STATUS.equals(base.getCmd()) && null != toggleButton) {
            SocketSignIn signIn = new Gson().fromJson(message, SocketSignIn.class);

            if (signIn.getSign_status() == 0) {
                toggleButton.setToggleOff();
            } else {
                toggleButton.setToggleOn();
            }

            Logger.i(TAG, "socketSignIn.getSign_end_time() = " + signIn.getSign_end_time());
            // The socket end time is in seconds. The 1000L factor makes the product a long, so a
            // value such as 1,700,000 s gives 1,700,000,000 ms without int overflow.
            tvSignTime.setText(getString(R.string.mark_time,
                    Tools.formatTime(signIn.getSign_end_time() * 1000L, "yyyy-MM-dd HH:mm")));


        }
    }

}
