/*
 * Shows the slides for the item passed in the arguments. The list is loaded with an HTTP request
 * and reloaded when socket commands report switching, deletion or code success. A toggle starts or
 * stops showing: doPPTSwitchOn either sends start or stop through sendPPTController, or asks the
 * adapter to switch on the first row. preStatus holds the last known state so that the same
 * request is not sent twice. State changes go out on the EventBus as PPTShowingEntity,
 * PPTStatusEntity and a Boolean has-slides flag, which ControllerSecondPage passes to the show
 * page.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirobex.helper.R;
import com.brirobex.helper.adapter.ppt.PPTListAdapter;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.SocketCmd;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.ppt.PPTItemEntity;
import com.brirobex.helper.entity.ppt.PPTListEntity;
import com.brirobex.helper.entity.ppt.PPTShowEntity;
import com.brirobex.helper.entity.ppt.PPTShowingEntity;
import com.brirobex.helper.entity.ppt.PPTStatusEntity;
import com.brirobex.helper.entity.socket_in.SocketInBaseEntity;
import com.brirobex.helper.entity.socket_out.SocketPPTStart_Stop;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.socket.MessageListenerMgr;
import com.brirobex.helper.socket.MessageSend;
import com.brirobex.helper.socket.OnMessageReceivedListener;
import com.brirobex.helper.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import toggle.togglelibrary.ToggleButton;

public class FragmentPptList extends BaseFragment implements OnMessageReceivedListener {
    private ListView pptListView;
    private PPTListAdapter pptListAdapter;
    private ActivityMessageDetailEntity message;
    private ToggleButton switchButton;
    /**
     * The last show state that was sent or received. sendPPTController acts only when the
     * requested state differs from it.
     */
    private boolean preStatus;
    /**
     * Set through setPPTImageUrl and sent as the picture in start and stop messages. It is null
     * until set.
     */
    private String currentPPTUrl;
    /**
     * Non-null only while a scheduled close of the loading dialog is pending.
     */
    private Timer timer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.fragment_ppt_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpViews must come before setUpData, because getPPTList reads message, which
        // setUpViews assigns.
        setUpViews();
        setUpData();
        MessageListenerMgr.getInstance().addMessageListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageListenerMgr.getInstance().removeMessageListener(this);
    }

    @Override
    public void setUpViews() {
        message = getArguments().getParcelable("item");
        pptListView = (ListView) findViewById(R.id.ppt_list);
        pptListView.setAdapter(pptListAdapter = new PPTListAdapter(this));
        switchButton = (ToggleButton) findViewById(R.id.ppt_status);
        switchButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // With no rows, switching on is undone after 500 ms with a toast, and switching
                // off does nothing.
                if (pptListAdapter.getCount() > 0) {
                    doPPTSwitchOn(on);
                } else {
                    if (on) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doToast("当前没有可用的PPT");
                                switchButton.toggle(false, false);
                            }
                        }, 500);
                    }
                }
            }
        });
        pptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PPTItemEntity item = pptListAdapter.getItem(position);
                // Only rows whose is_bind is 1 open the preview page.
                if (item.getIs_bind() == 1) {
                    SwitchPageEntity page = new SwitchPageEntity();
                    page.setIndex(PageEnum.PAGE_PPT_PREVIEW);
                    EventBus.getDefault().post(page);
                }
            }
        });
    }

    @Override
    public void setUpData() {
        getPPTList();
    }

    @Override
    public void newMessageReceived(String body, SocketInBaseEntity base) {
        // Start and stop received over the socket only update the switch and broadcast the state.
        // They are not sent back out, because setSwitchStatus does not call sendPPTController.
        if (SocketCmd.CMD_PPT_START.equals(base.getCmd()) || SocketCmd.CMD_PPT_STOP.equals(base.getCmd())) {
            if (SocketCmd.CMD_PPT_START.equals(base.getCmd())) {
                setSwitchStatus(true);
            } else {
                setSwitchStatus(false);
            }
        } else if (SocketCmd.CMD_PPT_SWITCH.equals(base.getCmd())) {
            getPPTList();
        } else if (SocketCmd.CMD_PPT_DEL_SUCCESS.equals(base.getCmd()) || SocketCmd.CMD_PPT_CODE_SUCCESS.equals(base.getCmd())) {
            getPPTList();
        }
    }

    public void doPPTSwitchOn(boolean isChecked) {
        // A non-negative position means a row is currently showing, so the start or stop is sent.
        // Otherwise only switching on has an effect, and it turns on the first row through the
        // adapter.
        if (pptListAdapter.getCurrentShowPPTPosition() >= 0) {
            sendPPTController(isChecked, true);
        } else {
            if (pptListAdapter.getCount() > 0 && isChecked) {
                pptListAdapter.doSwitch(0, true);
            }
        }
    }

    public void setSwitchStatus(boolean isShow) {
        // Recording the state here makes a later sendPPTController with the same value do nothing.
        // For example, after a socket start sets preStatus to true, toggling on sends nothing.
        preStatus = isShow;
        switchButton.toggle(isShow, false);
        PPTShowingEntity showingEntity = new PPTShowingEntity();
        showingEntity.setShow(isShow);
        EventBus.getDefault().post(showingEntity);
    }

    public void setPPTSwitchStatus(boolean isSucess) {
        // Sent before setSwitchStatus records the new state, which sendPPTController compares to.
        sendPPTController(isSucess, true);
        setSwitchStatus(isSucess);
    }

    public void sendPPTController(boolean isShow, boolean isDialogDisplay) {
        // For example, with preStatus false and isShow true, a start is sent and the dialog is
        // shown. A second call with true then does nothing.
        if (preStatus != isShow) {
            preStatus = isShow;
            sendSwitchSocket(isShow);
            if (isDialogDisplay) {
                if (isShow) {
                    showLoadingDialog(getString(R.string.ppt_switch_on_ing), false);
                } else {
                    showLoadingDialog(getString(R.string.ppt_switch_off_ing), false);
                }
                doSwitchDialogClose();
            }
        }
    }

    public void sendSwitchSocket(boolean isShow) {
        SocketPPTStart_Stop start_stop = new SocketPPTStart_Stop();
        start_stop.setPicture(currentPPTUrl);
        PPTStatusEntity statusEntity = new PPTStatusEntity();
        statusEntity.setSwitchOn(isShow);
        // The status is posted before the requests are made, so the show page updates whatever the
        // outcome of the requests.
        EventBus.getDefault().post(statusEntity);
        if (isShow) {
            start_stop.setCmd(SocketCmd.CMD_PPT_START);
            // The HTTP request has no callback, so its result is not used. The socket message
            // below is sent in both branches.
            getRequest(Params.getStop_StartPPTParams(message.getHash()), Methods.METHHOD_PPT_START, BaseEntity.class, null);
        } else {
            start_stop.setCmd(SocketCmd.CMD_PPT_STOP);
            getRequest(Params.getStop_StartPPTParams(message.getHash()), Methods.METHOD_PPT_STOP, BaseEntity.class, null);
        }
        MessageSend.sendOutEntity(start_stop);
    }

    private void doSwitchDialogClose() {
        // Only one close is pending at a time. Calls made within those 3000 ms do not extend it,
        // so the dialog closes 3 s after the first call.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer and clearing the field lets the next switch schedule a
                    // new close.
                    timer.cancel();
                    timer = null;
                    Logger.i(tag, "socket关闭loading框");
                    closeLoadingDialog();
                }
            }, 3000);
        }
    }

    public void getPPTList() {
        getRequest(Params.getPPTListParams(message.getHash(), message.getUserhash()), Methods.METHOD_PPT_LIST, PPTListEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // An unsuccessful result or a failed request posts has-slides false without
                // changing the list views.
                if (result.isSucess()) {
                    PPTListEntity entity = (PPTListEntity) result;
                    showData(entity.getData());
                } else {
                    setHasPPT(false);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                setHasPPT(false);
            }
        });
    }

    public void refreshPPTList() {
        getPPTList();
    }

    private void showData(List<PPTItemEntity> data) {
        if (data != null) {
            // Only rows with status 1 are kept. The others are collected first and removed
            // afterwards, which avoids changing the list while iterating over it. For example,
            // statuses [1, 0, 1] leave two rows. The caller's list is changed in place.
            List<PPTItemEntity> temp = new ArrayList<>();
            for (PPTItemEntity item : data) {
                if (item.getStatus() != 1) {
                    temp.add(item);
                }
            }
            if (temp.size() > 0) data.removeAll(temp);
        }
        // A null list, or one left empty after filtering, shows the no-slides view and clears the
        // adapter.
        if (data != null && data.size() != 0) {
            hasPPT(true);
            pptListAdapter.updateList(data);
        } else {
            hasPPT(false);
            pptListAdapter.updateList(null);
        }
    }

    private void hasPPT(boolean hasPPT) {
        if (!hasPPT) {
            pptListView.setVisibility(View.GONE);
            // Turns the switch off when there are no slides.
            switchButton.setToggleOff();
            findViewById(R.id.no_ppt).setVisibility(View.VISIBLE);
            findViewById(R.id.loading).setVisibility(View.GONE);
        } else {
            pptListView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_ppt).setVisibility(View.GONE);
            findViewById(R.id.loading).setVisibility(View.GONE);
        }
        // Both branches post the flag, so the show page always learns whether slides exist.
        setHasPPT(hasPPT);
    }

    /**
     * ControllerSecondPage handles this event by moving to page 0 and passing the slide to the
     * show page.
     */
    public void toPPTShow(PPTShowEntity data) {
        EventBus.getDefault().post(data);
    }

    public void setPPTImageUrl(String imageUrl) {
        currentPPTUrl = imageUrl;
    }

    public void setHasPPT(boolean hasPPT) {
        // The value is boxed to a Boolean, and ControllerSecondPage treats every Boolean event as
        // this has-slides flag.
        EventBus.getDefault().post(hasPPT);
    }
}
