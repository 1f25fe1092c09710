/*
 * Runs a live-broadcast monitor screen that polls the server for an event's state and lets the
 * operator start, pause, resume or end the broadcast. Two java.util.Timer loops tick every five
 * seconds off the main thread and hand work to requestHandler, which issues the state request and
 * the isSay request; each loop skips a tick while its previous request is still pending. A
 * successful state poll redraws the signal, speed, elapsed-time and button panels, starts an
 * assistant-count request, and posts status objects on EventBus, which this fragment also receives
 * in eventState to relabel its feature shortcuts. preMonitorState holds the last state the buttons
 * were drawn from and is read by the stream-address, speed-check, state-change and finish actions.
 * The timers run from setUpData until onDestroyView, which also unregisters from the bus.
 */
package com.brirobex.helper.ui.monitor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.ballot.BallotIngEntity;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.comment.AutoBarrage;
import com.brirobex.helper.entity.comment.CommentReviewEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.CanSayEntity;
import com.brirobex.helper.entity.monitor.CommentCanSayEntity;
import com.brirobex.helper.entity.monitor.IsSayEntity;
import com.brirobex.helper.entity.monitor.MonitorAssistantCountEntity;
import com.brirobex.helper.entity.monitor.MonitorAssistantEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.entity.monitor.SwitchPageEntity;
import com.brirobex.helper.entity.monitor.ViewTouchedEntity;
import com.brirobex.helper.entity.ppt.PPTShowingEntity;
import com.brirobex.helper.entity.redpacket.RedPacketIng;
import com.brirobex.helper.entity.reward.RewardStatus;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.LightState;
import com.brirobex.helper.enums.PageEnum;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.ui.base.BaseFragment;
import com.brirobex.helper.ui.capture.CaptureActivity;
import com.brirobex.helper.ui.check_speed.ActivityCheckSpeed;
import com.brirobex.helper.ui.user.ActivityHelpList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

public class MonitorFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MonitorFragment";
    private Button btnStreamUrl;
    /**
     * Last state that setState drew the buttons from. It is replaced only when the state or
     * equipment join differs from the previous one, so its other fields (push stream, hash,
     * equipment code, bitrate) can lag behind the latest poll. It stays null until the first
     * successful poll, and each action that reads it either does nothing or shows a hint until
     * then.
     */
    private MonitorStateDataEntity preMonitorState;
    /**
     * status
     */
    private boolean requestFinish = true;
    /**
     * Like requestFinish, these guards are set false when a request starts and back to true in its
     * callbacks, so at most one request of each kind is pending and a tick that arrives meanwhile
     * is dropped, not queued.
     */
    private boolean isAssistantFinish = true;
    private boolean isSayRequestFinish = true;

    /**
     * data
     */
    private ActivityMessageDetailEntity item;
    /**
     * timer
     */
    private final int LOOP_DELAY = 5000;
    /**
     * Five-second poll for the state request; its task runs on the timer's own thread, so it only
     * sends message 0 to requestHandler instead of touching views.
     */
    private Timer timer;
    /**
     * Five-second poll for the isSay request, sending message 1 to requestHandler.
     */
    private Timer isSayTimer;
    /**
     * Not cancelled by closeTimer; a poll whose state is not living stops it, through
     * setLiveTime, and so does onDestroyView.
     */
    private Timer liveTimer;

    /**
     * view
     */
    private TextView tvCid;
    private TextView tvSpeedMsg;
    private TextView tvSpeed;
    private TextView tvUserNums;
    private TextView tvPlayTime;
    private TextView tvSignStatus, tvCommendNums;
    private TextView commentStatus, pptStatus, ballotStatus, redPacketStatus, rewardStatus;
    /**
     * Signal-light icons; setUpViews gives them explicit bounds so setCompoundDrawables can draw
     * them.
     */
    private Drawable redDrawable, greenDrawable, yellowDrawable;
    private TextView tvStatusDes;

    /**
     * 开始时间
     */
    private int baseTime;

    /**
     * Bound to the looper of the thread that builds the fragment, it turns timer ticks into
     * requests: what 0 starts getPartyState and what 1 starts isSay. The matching flag is cleared
     * before the request, so further ticks are skipped until that request's callback sets the flag
     * back.
     */
    Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestFinish = false;
                getPartyState();
            } else if (msg.what == 1) {
                isSayRequestFinish = false;
                isSay();
            }
        }
    };


    /**
     * The live timer sends the elapsed seconds as the message's what code, so no object is
     * attached; the handler formats them with Tools.getTimeBySecond on its own thread.
     */
    Handler updateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvPlayTime.setText(Tools.getTimeBySecond(msg.what));
        }
    };

    /**
     * const
     */
    private final int STATE_PAUSE = 1;
    /**
     * Local codes for showBtnStatus, separate from the ActivityType values sent by the server;
     * setState maps one to the other.
     */
    private final int STATE_LIVING = 2;
    private final int STATE_NO_SIGNAL = 3;
    private final int STATE_STOP = 4;
    private final int STATE_ADVANCE = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initFragmentView(inflater, R.layout.monitor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before setUpData, because the timers it starts fire at once (delay 0)
        // and their callbacks write into these views.
        setUpViews();
        setUpData();
        // Pairs with the unregister in onDestroyView; eventState receives events only between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUpViews() {
        // Every one of these controls goes through onClick, which switches on the view id.
        findViewById(R.id.toCheckSpeed).setOnClickListener(this);
        findViewById(R.id.toCheckSpeed2).setOnClickListener(this);
        findViewById(R.id.toHelp).setOnClickListener(this);
        findViewById(R.id.ll_continue).setOnClickListener(this);
        findViewById(R.id.ll_start).setOnClickListener(this);
        findViewById(R.id.ll_stop).setOnClickListener(this);
        findViewById(R.id.ll_more_view).setOnClickListener(this);
        findViewById(R.id.ll_pause).setOnClickListener(this);
        findViewById(R.id.toCommend).setOnClickListener(this);
        findViewById(R.id.show_stream_url).setOnClickListener(this);
        findViewById(R.id.toPPt).setOnClickListener(this);
        findViewById(R.id.toBallot).setOnClickListener(this);
        findViewById(R.id.toRedPacket).setOnClickListener(this);
        findViewById(R.id.toReward).setOnClickListener(this);
        findViewById(R.id.doCheckStream).setOnClickListener(this);
        findViewById(R.id.toPrize).setOnClickListener(this);
        findViewById(R.id.toMark).setOnClickListener(this);

        commentStatus = (TextView) findViewById(R.id.tv_comment_status);
        pptStatus = (TextView) findViewById(R.id.tv_ppt_status);
        ballotStatus = (TextView) findViewById(R.id.tv_ballot_status);
        redPacketStatus = (TextView) findViewById(R.id.tv_redpacket_status);
        rewardStatus = (TextView) findViewById(R.id.tv_reward_status);
        tvCommendNums = (TextView) findViewById(R.id.tv_comment_nums);
        btnStreamUrl = (Button) findViewById(R.id.show_stream_url);
        tvSignStatus = (TextView) findViewById(R.id.tv_mark_status);
        tvCid = (TextView) findViewById(R.id.tv_cid);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvSpeedMsg = (TextView) findViewById(R.id.tv_speed_msg);
        tvUserNums = (TextView) findViewById(R.id.tv_user_nums);
        tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        tvStatusDes = (TextView) findViewById(R.id.tv_status_des);
        // The comment count label opens the comment page as well, through the same onClick switch.
        tvCommendNums.setOnClickListener(this);

        // Touches on the empty space, the live-result panels and the scroll view close the
        // more-menu first. hideMore returns true only when the menu was open, so that touch is
        // consumed; otherwise the touch passes on normally.
        findViewById(R.id.space_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return hideMore();
            }
        });

        //点击隐藏 menu
        findViewById(R.id.ll_living_successes).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideMore();
            }
        });
        findViewById(R.id.ll_living_failed).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideMore();
            }
        });
        findViewById(R.id.ll_living_failed_nomoney).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideMore();
            }
        });
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return hideMore();
            }
        });

        // setCompoundDrawables uses each drawable's own bounds, and a fresh drawable's bounds are
        // empty, so each icon is sized here to its intrinsic width and height once.
        redDrawable = getResources().getDrawable(R.mipmap.icon_upload_red);
        redDrawable.setBounds(0, 0, redDrawable.getIntrinsicWidth(), redDrawable.getIntrinsicHeight());
        greenDrawable = getResources().getDrawable(R.mipmap.icon_upload_green);
        greenDrawable.setBounds(0, 0, greenDrawable.getIntrinsicWidth(), greenDrawable.getIntrinsicHeight());
        yellowDrawable = getResources().getDrawable(R.mipmap.icon_upload_yellow);
        yellowDrawable.setBounds(0, 0, yellowDrawable.getIntrinsicWidth(), yellowDrawable.getIntrinsicHeight());
    }

    /**
     * Hides the more-menu and turns its icon back only when the menu is showing. The return value
     * tells the touch listeners whether the touch was used for that.
     */
    private boolean hideMore() {
        boolean isHiden = false;
        if (findViewById(R.id.ll_more).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_more).setVisibility(View.GONE);
            doAnimation(View.GONE);
            isHiden = true;
        }
        return isHiden;
    }

    @Override
    public void setUpData() {
        // The event descriptor comes from the fragment arguments under "item". Its hash keys every
        // request below, so the fragment must be created with that argument.
        item = getArguments().getParcelable("item");
        // The state poll starts with an immediate tick and then repeats every LOOP_DELAY ms.
        startTimer();
        //第一次查询
        isSay();
        //每隔5秒请求
        startIsSayTimer();
    }

    /**
     * Fetches the isSay state for the event and republishes it as a CanSayEntity: state 1 gives
     * false, any other value gives true. Both callbacks restore isSayRequestFinish so the next
     * tick can run. A failed or unsuccessful reply posts nothing, so subscribers keep their last
     * value.
     */
    private void isSay() {
        postRequest(Params.getIsSayParams(item.getHash()), Methods.METHOD_IS_SAY, IsSayEntity.class, new RequestCallback() {

            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                isSayRequestFinish = true;
                if (result.isSucess() && getActivity() != null && !getActivity().isFinishing()) {
                    IsSayEntity entity = (IsSayEntity) result;
                    CanSayEntity canSayEntity = new CanSayEntity();
                    if (entity.getState() == 1) {
                        canSayEntity.setCanSay(false);
                    } else {
                        canSayEntity.setCanSay(true);
                    }
                    EventBus.getDefault().post(canSayEntity);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                isSayRequestFinish = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // State buttons go to setMonitorState. Continue and start both ask for living, and only
        // start passes "1" as isBegin; pause and stop ask for their own types.
        switch (v.getId()) {
            case R.id.tv_comment_nums:
                toCommentPage();
                break;
            case R.id.show_stream_url:
                showStreamUrl();
                break;
            case R.id.toCheckSpeed:
            case R.id.toCheckSpeed2:
                // The speed-check and help entries close the menu directly before leaving. The
                // feature-page entries (PPT, ballot, red packet, reward, prize, mark) instead
                // click the more button after posting their page switch.
                hideMore();
                toCheckSpeed();
                break;
            case R.id.doCheckStream:
                checkPartyStream();
                break;
            case R.id.toHelp:
                hideMore();
                toHelp();
                break;
            case R.id.ll_continue:
                setMonitorState(ActivityType.TYPE_LIVING.getValue(), null);
                break;
            case R.id.ll_pause:
                setMonitorState(ActivityType.TYPE_PAUSE.getValue(), null);
                break;
            case R.id.ll_stop:
                setMonitorState(ActivityType.TYPE_FINISH.getValue(), null);
                break;
            case R.id.ll_start:
                setMonitorState(ActivityType.TYPE_LIVING.getValue(), "1");
                break;
            //显示菜单 动画
            case R.id.ll_more_view:
                toggleMore();
                break;
            case R.id.toCommend:
                hideMore();
                toCommentPage();
                break;
            case R.id.toPPt:
                toPPT();
                break;
            case R.id.toBallot:
                toBallot();
                break;
            case R.id.toRedPacket:
                toRedPacket();
                break;
            case R.id.toReward:
                toReward();
                break;
            case R.id.toPrize:
                toPrize();
                break;
            case R.id.toMark:
                toMark();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a SwitchPageEntity for the prize page on the bus; the page change itself is left to
     * whatever subscribes to that entity.
     */
    private void toPrize() {
        SwitchPageEntity pageEntity = new SwitchPageEntity();
        pageEntity.setIndex(PageEnum.PAGE_PRIZE);
        EventBus.getDefault().post(pageEntity);
        // Goes through the same path as tapping the more button, so toggleMore toggles the menu
        // and its icon rotation after the page switch is posted.
        findViewById(R.id.ll_more_view).performClick();
    }

    /**
     * Same pattern as toPrize, for the mark page.
     */
    private void toMark() {
        SwitchPageEntity pageEntity = new SwitchPageEntity();
        pageEntity.setIndex(PageEnum.PAGE_MARK);
        EventBus.getDefault().post(pageEntity);
        findViewById(R.id.ll_more_view).performClick();
    }

    /**
     * Builds the push address as push_stream + "/" + hash from the last drawn state; for example,
     * push stream P and hash H give P/H. It offers to copy the address to the clipboard. Before
     * the first drawn state, a waiting toast is shown instead. showData can close this dialog when
     * a poll finds the equipment not joined.
     */
    private void showStreamUrl() {
        if (preMonitorState != null) {

            final String url = String.format("%s/%s", preMonitorState.getPush_stream(), preMonitorState.getHash());
            SimpleDialog.showSimpleDialog(getActivity(), String.format("推流地址: %s", url), getString(R.string.stream_url_copy), getString(R.string.stream_url_close), new DialogOkCallback() {
                @Override
                public void okClicked() {
                    Tools.doCopy(getActivity(), url);
                    doToast(getString(R.string.stream_url_copy_successes));
                }

                @Override
                public void cancelClicked() {
                }
            });
        } else {
            doToast(getString(R.string.stream_url_getting));
        }
    }

    /**
     * Same pattern as toPrize, for the reward list page.
     */
    private void toReward() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_REWARD_LIST);
        EventBus.getDefault().post(switchPageEntity);
        findViewById(R.id.ll_more_view).performClick();
    }

    private void toHelp() {
        startActivity(ActivityHelpList.class);
    }

    private void toCheckSpeed() {
        // Does nothing until a state poll has succeeded, because the bitrate comes from it.
        if (preMonitorState != null) {
            // The video data rate of the last drawn state is handed over as "bitrate", with
            // isGuide false.
            Intent intent = new Intent(getActivity(), ActivityCheckSpeed.class);
            intent.putExtra("bitrate", preMonitorState.getVideo_data_rate());
            intent.putExtra("isGuide", false);
            startActivity(intent);
        }
    }

    /**
     * Only posts the switch. Unlike the menu entries it does not toggle the menu; onClick closes
     * the menu itself for the toCommend entry.
     */
    private void toCommentPage() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_COMMENT);
        EventBus.getDefault().post(switchPageEntity);
    }

    /**
     * Posts the PPT page switch, then toggles the menu through the more button, as toPrize does.
     */
    private void toPPT() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_PPT);
        EventBus.getDefault().post(switchPageEntity);
        findViewById(R.id.ll_more_view).performClick();
    }

    /**
     * Same pattern for the ballot page.
     */
    private void toBallot() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_BALLOT);
        EventBus.getDefault().post(switchPageEntity);
        findViewById(R.id.ll_more_view).performClick();
    }

    /**
     * Same pattern for the red-packet page.
     */
    private void toRedPacket() {
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        switchPageEntity.setIndex(PageEnum.PAGE_RED_PAGE);
        EventBus.getDefault().post(switchPageEntity);
        findViewById(R.id.ll_more_view).performClick();
    }

    private void toScan() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Flips the more-menu between shown and hidden and turns its icon to match; returns true when
     * it hid the menu.
     */
    private boolean toggleMore() {
        boolean isHiden = false;
        if (findViewById(R.id.ll_more).getVisibility() == View.VISIBLE) {
            doAnimation(View.GONE);
            isHiden = true;
        } else {
            doAnimation(View.VISIBLE);
        }
        return isHiden;
    }

    private void doAnimation(int visible) {
        // Opening turns the more icon from 0 to 45 degrees around its centre, and closing turns it
        // from 45 back to 0. setFillAfter keeps the end angle after the 200 ms run, which is how
        // the icon stays turned while the menu is open.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        if (visible == View.GONE) {
            rotateAnimation = new RotateAnimation(45, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(200);
        findViewById(R.id.iv_more).startAnimation(rotateAnimation);
        // Only iv_more is animated, so the menu itself appears or disappears at once, while the
        // icon turns.
        if (visible == View.GONE) {
            findViewById(R.id.ll_more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops both poll timers and the live clock before unregistering, so no further ticks are
        // posted to the handlers once the views are being torn down.
        closeTimer();
        liveTimerClose();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 启动定时器
     */
    private void startTimer() {
        // schedule(task, 0, period) runs first at once and then with a fixed delay. A tick during
        // a pending request does nothing. Example: a reply that takes 7 s starts at the 0 s tick,
        // the 5 s tick is skipped, and the next poll starts at the 10 s tick.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (requestFinish) {
                    requestHandler.sendEmptyMessage(0);
                }
            }
        }, 0, LOOP_DELAY);
    }

    private void startIsSayTimer() {
        // Same loop as startTimer, guarded by isSayRequestFinish.
        isSayTimer = new Timer();
        isSayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isSayRequestFinish) {
                    requestHandler.sendEmptyMessage(1);
                }
            }
        }, 0, LOOP_DELAY);

    }

    private void closeTimer() {
        // References are nulled after cancel, because a cancelled Timer cannot be scheduled again
        // and a later start must build a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isSayTimer != null) {
            isSayTimer.cancel();
            isSayTimer = null;
        }
    }

    /**
     * 获取当前直播状态
     */
    private void getPartyState() {
        // Polls the event state with the same parameters checkPartyStream uses. On success it
        // redraws the panels, asks for assistant counts with the equipment code, and posts the
        // state object itself. It then posts the derived flags: PPT shown when ppt_is_display is
        // 1, review open when is_review is 1, ballot running when vote_info is present, red packet
        // when packet_push_ing is 1, and reward when is_reward is 1. Finally it updates the sign
        // label and posts auto barrage as on when auto_barrage is 1.
        Logger.i(TAG, "getPartyState");
        getRequest(Params.getMonitorStateParams(item.getHash(), "0"), Methods.METHOD_PARTY_STATE, MonitorStateEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                // Set back before the activity check, so a successful reply always lets the next
                // tick poll again.
                requestFinish = true;
                if (getActivity() != null && !getActivity().isFinishing() && result.isSucess()) {
                    MonitorStateEntity stateEntity = (MonitorStateEntity) result;
                    MonitorStateDataEntity data = stateEntity.getData();
                    showData(data);
                    // Requested on every successful poll, but getAssistant skips it while the
                    // previous assistant request is still pending.
                    getAssistant(data.getEquipment_code());
                    EventBus.getDefault().post(data);
                    //发送PPT显示状态
                    sendPPTSwitchPost(data.getPpt_is_display());
                    sendReViewSwitchPost(data.getIs_review());
                    //发送投票正在进行
                    boolean isBallotIng = (data.getVote_info() != null);
                    sendBallotStatus(isBallotIng);

                    //发送红包正在进行
                    boolean isRedPacketIng = (data.getPacket_push_ing() == 1);
                    sendRedPacketStatus(isRedPacketIng);

                    //是否可以打赏
                    boolean isRewarding = (data.getIs_reward() == 1);
                    sendRewardStatus(isRewarding);

                    //是否有签到
                    setPrizeSignStatus(data);

                    //是否有自动审核
                    setAutoBarrage(data.getAuto_barrage() == 1);
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    requestFinish = true;
                }
            }
        });
    }

    /**
     * 发送ppt的开关
     *
     * @param pptStatus
     */
    private void sendPPTSwitchPost(int pptStatus) {
        // Posts the PPT value twice. The first is a SwitchPageEntity with index PAGE_PPT_IS_SHOW
        // carrying the raw value. The second is a PPTShowingEntity that is true only for 1, and
        // eventState uses it to relabel the PPT shortcut.
        SwitchPageEntity switchPageEntity = new SwitchPageEntity();
        //发送控制开关统的状态
        switchPageEntity.setIndex(PageEnum.PAGE_PPT_IS_SHOW);
        switchPageEntity.setState(pptStatus);
        EventBus.getDefault().post(switchPageEntity);
        //发送PPTShowingEntity
        PPTShowingEntity pptShowingEntity = new PPTShowingEntity();
        pptShowingEntity.setShow(pptStatus == 1);
        EventBus.getDefault().post(pptShowingEntity);
    }

    /**
     * 发送自动审核的状态
     *
     * @param isAutoBarrage
     */
    private void setAutoBarrage(boolean isAutoBarrage) {
        // Publishes whether auto barrage is on; eventState in this fragment has no branch for
        // AutoBarrage, so only other subscribers act on it.
        AutoBarrage autoBarrage = new AutoBarrage();
        autoBarrage.setAutoBarrage(isAutoBarrage);
        EventBus.getDefault().post(autoBarrage);
    }

    /**
     * 发送评论审核的状态
     *
     * @param reViewStatus
     */
    private void sendReViewSwitchPost(int reViewStatus) {
        // Review counts as open only when is_review is 1; 0 or any other value posts false.
        CommentReviewEntity commentReviewEntity = new CommentReviewEntity();
        commentReviewEntity.setReViewOpen(reViewStatus == 1);
        EventBus.getDefault().post(commentReviewEntity);
    }

    private boolean hasMoney(MonitorStateDataEntity data) {
        return true;
    }

    /**
     * 显示第一次数据
     *
     * @param data
     */
    private void showData(MonitorStateDataEntity data) {
        // When equipment is not joined, any simple dialog (such as the stream-address dialog) is
        // closed. The stream status row is then hidden with INVISIBLE, so it keeps its space in
        // the layout.
        if (!data.isEquipment_join_state()) {
            SimpleDialog.closeSimpleDialog();
            findViewById(R.id.ll_stream_status).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ll_stream_status).setVisibility(View.VISIBLE);
        }

        //信号状态
        if (data.getSignal_light_level() == LightState.SIGNAL_LIGHT_RED.getValue()) {
            tvSpeed.setCompoundDrawables(redDrawable, null, null, null);
            tvSpeedMsg.setTextColor(getResources().getColor(R.color.color_e73e3f));
            tvSpeed.setTextColor(getResources().getColor(R.color.color_e73e3f));
            if (data.getQipao_sign() == 1) {
                tvSpeedMsg.setText("直播有风险");
            } else {
                tvSpeedMsg.setText("");
            }
        } else if (data.getSignal_light_level() == LightState.SIGNAL_LIGHT_YELLOW.getValue()) {
            tvSpeed.setCompoundDrawables(yellowDrawable, null, null, null);
            tvSpeedMsg.setTextColor(getResources().getColor(R.color.color_ffa200));
            tvSpeed.setTextColor(getResources().getColor(R.color.color_ffa200));
            if (data.getQipao_sign() == 1) {
                tvSpeedMsg.setText("直播有风险");
            } else {
                tvSpeedMsg.setText("");
            }
        } else if (data.getSignal_light_level() == LightState.SIGNAL_LIGHT_GREEN.getValue()) {
            tvSpeed.setCompoundDrawables(greenDrawable, null, null, null);
            tvSpeed.setTextColor(getResources().getColor(R.color.color_26bc12));
            tvSpeedMsg.setTextColor(getResources().getColor(R.color.color_26bc12));
            tvSpeedMsg.setText("");
        }

        // The speed is shown as received with kb/s appended; for example, 512 becomes 512kb/s.
        tvSpeed.setText(data.getSpeed() + "kb/s");

        //开始直播时间
        //如果当前的状态是进行中,并且在直播中
        boolean isPartyLiving = (data.getState() == ActivityType.TYPE_LIVING.getValue() && data.isEquipment_join_state());
        setLiveTime(data.getParty_live_time(), isPartyLiving);
        // setState is called with onlyIfChanged true, so the buttons redraw only when state or
        // equipment join changes.
        setSpeedViewStatus(data);
        setState(data, true);
    }

    /**
     * 设置播放时间
     *
     * @param len
     * @param isLiving
     */
    private void setLiveTime(int len, boolean isLiving) {
        // Every poll resets the label and baseTime to the server's seconds, so local drift is
        // corrected every five seconds. Example: the server sends 300, the label shows 300
        // formatted, then the running clock posts 301, 302 and so on each second until the next
        // poll resets it.
        tvPlayTime.setText(Tools.getTimeBySecond(len));
        //每1 s 加个变量
        baseTime = len;
        if (isLiving) {
            liveTimerStart();
        } else {
            liveTimerClose();
        }
    }

    /**
     * Creates the one-second ticker only when none exists, so repeated polls while living keep a
     * single timer. Its first run is immediate and increments before posting, so a newly started
     * clock shows len + 1 right away.
     */
    private void liveTimerStart() {
        if (liveTimer == null) {
            liveTimer = new Timer();
            liveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    baseTime++;
                    updateTimeHandler.sendEmptyMessage(baseTime);
                }
            }, 0, 1000);
        }
    }

    /**
     * Clears the reference after cancelling, so liveTimerStart can create a new ticker later.
     */
    private void liveTimerClose() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
    }

    /**
     * 设置速度面板的状态
     *
     * @param data
     */
    private void setSpeedViewStatus(MonitorStateDataEntity data) {
        // 有关联的设备且 qipao_sign 为 1 时显示
        if (data.getQipao_sign() == 1) {
            if (data != null && !Tools.isEmpty(data.getEquipment_code())) {
                findViewById(R.id.ll_speed_view).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_speed_view).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.ll_speed_view).setVisibility(View.INVISIBLE);
        }

        //默认支付失败隐藏
        findViewById(R.id.ll_living_failed_nomoney).setVisibility(View.GONE);
        //显示直播成功或失败
        // hasMoney returns true for any data, so the no-money panel stays GONE and equipment join
        // alone picks the success or failure panel.
        if (hasMoney(data)) {
            if (data.isEquipment_join_state()) {
                // The success and failure panels are mutually exclusive, and both close the
                // more-menu on touch (see setUpViews).
                findViewById(R.id.ll_living_successes).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_living_failed).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_living_successes).setVisibility(View.GONE);
                findViewById(R.id.ll_living_failed).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示助手的数据
     *
     * @param data
     */
    private void showAssistant(MonitorAssistantCountEntity data) {
        // Shows viewer and comment counts as plain numbers and passes the counts object on to
        // other bus subscribers.
        tvUserNums.setText(String.valueOf(data.getWatch_nums()));
        tvCommendNums.setText(String.valueOf(data.getParty_comment_nums()));
        //发送 助手的状态
        EventBus.getDefault().post(data);

    }

    /**
     * 获取助手数据
     *
     * @param equipmentCode
     */
    private void getAssistant(String equipmentCode) {
        // Unlike the two poll loops, this guard is checked and cleared inside the method, so a
        // state poll that finds the previous assistant request pending simply skips it for that
        // cycle.
        if (isAssistantFinish) {
            isAssistantFinish = false;
            getRequest(Params.getMonitorAssistantParams(item.getHash(), equipmentCode), Methods.METHOD_ASSISTANT, MonitorAssistantEntity.class, new RequestCallback() {
                @Override
                public void onRequestSuccesses(BaseEntity result, String jsonData) {
                    isAssistantFinish = true;
                    if (getActivity() != null && !getActivity().isFinishing() && result.isSucess()) {
                        MonitorAssistantEntity monitor = (MonitorAssistantEntity) result;
                        showAssistant(monitor.getData().getCounts());
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    isAssistantFinish = true;
                }
            });
        }
    }

    /**
     * 设置状态
     *
     * @param data
     * @param onlyIfChanged 当前状态改变时才设置状态
     */
    private void setState(MonitorStateDataEntity data, boolean onlyIfChanged) {
        // With onlyIfChanged true, a redraw happens only when state or equipment join changed since
        // the last drawn state. False forces a redraw, which doSetState needs because it passes
        // preMonitorState itself, and that would always compare equal.
        if (onlyIfChanged && (preMonitorState != null) &&
                preMonitorState.getState() == data.getState() && preMonitorState.isEquipment_join_state() == data.isEquipment_join_state()) {

        } else {
            // Server states map to button layouts: finish to STATE_STOP, pause to STATE_PAUSE,
            // advance to STATE_ADVANCE and living to STATE_LIVING. Any other state shows the
            // living layout when equipment is joined, and the pause layout otherwise.
            if (data.getState() == ActivityType.TYPE_FINISH.getValue()) {
                showBtnStatus(STATE_STOP);
            } else if (data.getState() == ActivityType.TYPE_PAUSE.getValue()) {
                showBtnStatus(STATE_PAUSE);
            } else if (data.getState() == ActivityType.TYPE_ADVANCE.getValue()) {
                showBtnStatus(STATE_ADVANCE);
            } else if (data.getState() == ActivityType.TYPE_LIVING.getValue()) {
                showBtnStatus(STATE_LIVING);
            } else {
                if (data.getState() == ActivityType.TYPE_LIVING.getValue() || data.isEquipment_join_state()) {
                    showBtnStatus(STATE_LIVING);
                } else {
                    showBtnStatus(STATE_PAUSE);
                }
            }
            // Stored only when a redraw happened, so the next poll compares against this object.
            preMonitorState = data;
        }
    }

    private void showBtnStatus(int status) {
        // The pause, living and no-signal layouts set all four control rows and the label.
        // STATE_STOP changes only the label and keeps whichever rows were showing. STATE_ADVANCE
        // shows only start and leaves the label as it was.
        if (status == STATE_STOP) {
            tvStatusDes.setText("已停止");
        } else if (status == STATE_PAUSE) {
            findViewById(R.id.ll_pause).setVisibility(View.GONE);
            findViewById(R.id.ll_start).setVisibility(View.GONE);
            findViewById(R.id.ll_continue).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_stop).setVisibility(View.VISIBLE);
            tvStatusDes.setText("暂停中");
        } else if (status == STATE_LIVING) {
            findViewById(R.id.ll_pause).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_start).setVisibility(View.GONE);
            findViewById(R.id.ll_continue).setVisibility(View.GONE);
            findViewById(R.id.ll_stop).setVisibility(View.VISIBLE);
            tvStatusDes.setText("推流中");
        } else if (status == STATE_NO_SIGNAL) {
            findViewById(R.id.ll_pause).setVisibility(View.GONE);
            findViewById(R.id.ll_start).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_continue).setVisibility(View.GONE);
            findViewById(R.id.ll_stop).setVisibility(View.GONE);
            tvStatusDes.setText("无信号");
        } else if (status == STATE_ADVANCE) {
            findViewById(R.id.ll_pause).setVisibility(View.GONE);
            findViewById(R.id.ll_start).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_continue).setVisibility(View.GONE);
            findViewById(R.id.ll_stop).setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态
     *
     * @param state
     */
    private void setMonitorState(final int state, final String isBegin) {
        // Nothing happens before the first drawn state. A request for living when there is no
        // equipment code shows an auto-closing notice instead of calling the server; the notice is
        // worded for resuming when the last state is paused and for starting otherwise.
        if (preMonitorState != null && Tools.isEmpty(preMonitorState.getEquipment_code()) && state == ActivityType.TYPE_LIVING.getValue()) {
            String message = "暂无关联编码,无法开始直播";
            if (preMonitorState != null && preMonitorState.getState() == ActivityType.TYPE_PAUSE.getValue()) {
                message = "暂无关联编码,无法继续直播";
            }

            SimpleDialog.showAutoCancelDialog(getContext(), message, new DialogOkCallback() {
                @Override
                public void okClicked() {
                }

                @Override
                public void cancelClicked() {

                }
            });
        } else if (preMonitorState != null) {
            String message = "";
            // The confirmation text follows the target and the current state: living from paused
            // asks to resume, living otherwise asks to start, finish asks to end, and pause asks
            // to pause.
            if (state == ActivityType.TYPE_LIVING.getValue() && preMonitorState.getState() == ActivityType.TYPE_PAUSE.getValue()) {
                message = "确定要继续直播吗?";
            } else if (state == ActivityType.TYPE_LIVING.getValue()) {
                message = "确定要开始直播吗?";
            } else if (state == ActivityType.TYPE_FINISH.getValue()) {
                message = "确定要结束直播吗?";
            } else if (state == ActivityType.TYPE_PAUSE.getValue()) {
                message = "确定要暂停直播吗?";
            }
            SimpleDialog.showSimpleDialog(getContext(), message, getString(R.string.button_ok), getString(R.string.cancel), new DialogOkCallback() {
                @Override
                public void okClicked() {
                    // The loading dialog opened here is closed in both doSetState callbacks, as
                    // long as the activity is still alive.
                    showLoadingDialog(getString(R.string.common_waiting), true);
                    doSetState(state, isBegin);
                }

                @Override
                public void cancelClicked() {
                }
            });
        }
    }

    /**
     * @param state
     */
    private void doSetState(final int state, String isBegin) {
        // Sends the target state with the user hash, event hash and isBegin. On success, finish
        // leaves for the result page. Any other state is written into preMonitorState, redrawn by
        // force and reposted, so subscribers see the change before the next poll.
        getRequest(Params.getMonitorSetParams(item.getUserhash(), item.getHash(), state, isBegin),
                Methods.METHOD_PARTY_STATE_SET, BaseEntity.class, new RequestCallback() {
                    @Override
                    public void onRequestSuccesses(BaseEntity result, String jsonData) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            closeLoadingDialog();
                            if (result.isSucess()) {
                                //如果为停止直播，进入结果也
                                if (state == ActivityType.TYPE_FINISH.getValue()) {
                                    toFinishPage();
                                } else {
                                    // preMonitorState is changed in place. The next poll compares
                                    // the server's state with this local value, so if the server
                                    // still reports the old state, the buttons are redrawn back to
                                    // it.
                                    preMonitorState.setState(state);
                                    setState(preMonitorState, false);
                                    EventBus.getDefault().post(preMonitorState);
                                }
                            } else {
                                doToast(result.getErrMsg());
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(String msg) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            closeLoadingDialog();
                            doToast(msg);
                        }
                    }
                }
        );
    }

    /**
     * 跳转到结束页面
     */
    public void toFinishPage() {
        // Hands the result screen the event, the play time as currently displayed, and the
        // equipment code of the last drawn state. It then finishes the host activity, so the
        // monitor is no longer on the back stack.
        Intent intent = new Intent(getActivity(), ActivityLivingResult.class);
        intent.putExtra("item", item);
        intent.putExtra("time", tvPlayTime.getText().toString());
        intent.putExtra("code", preMonitorState.getEquipment_code());
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * With an Object parameter this method receives every event type posted on the bus; it handles
     * six types by instanceof and ignores the rest. MainThread mode lets it change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventState(Object object) {
        if (object instanceof CommentCanSayEntity) {
            CommentCanSayEntity entity = (CommentCanSayEntity) object;
            if (entity.isCanSay()) {
                commentStatus.setText("评论");
            } else {
                commentStatus.setText("禁言中");
            }

        } else if (object instanceof PPTShowingEntity) {
            // Active features get red text and idle ones grey. The PPT, ballot, red-packet and
            // reward labels follow the flags this fragment posts itself after each poll.
            PPTShowingEntity entity = (PPTShowingEntity) object;
            if (entity.isShow()) {
                pptStatus.setText("PPT演示中");
                pptStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                pptStatus.setText("PPT");
                pptStatus.setTextColor(getResources().getColor(R.color.color_737373));
            }
        } else if (object instanceof BallotIngEntity) {
            BallotIngEntity ballot = (BallotIngEntity) object;
            if (ballot.isIng()) {
                ballotStatus.setText("投票中");
                ballotStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                ballotStatus.setText("投票");
                ballotStatus.setTextColor(getResources().getColor(R.color.color_737373));
            }
        } else if (object instanceof RedPacketIng) {
            RedPacketIng packet = (RedPacketIng) object;
            if (packet.isPushIng()) {
                redPacketStatus.setText("抢红包中");
                redPacketStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                redPacketStatus.setText("红包");
                redPacketStatus.setTextColor(getResources().getColor(R.color.color_737373));
            }
        } else if (object instanceof RewardStatus) {
            RewardStatus status = (RewardStatus) object;
            if (status.isOpen()) {
                rewardStatus.setText("打赏中");
                rewardStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                rewardStatus.setText("打赏");
                rewardStatus.setTextColor(getResources().getColor(R.color.color_737373));
            }
        } else if (object instanceof ViewTouchedEntity) {
            // A ViewTouchedEntity from elsewhere closes the more-menu, the same way touches inside
            // this fragment do.
            hideMore();
        }
    }

    /**
     * This sender and the two below publish flags that this fragment's own eventState also
     * receives; that is how the shortcut labels refresh after each poll.
     */
    private void sendBallotStatus(boolean isBallotIng) {
        BallotIngEntity ballotIngEntity = new BallotIngEntity();
        ballotIngEntity.setIng(isBallotIng);
        EventBus.getDefault().post(ballotIngEntity);
    }

    private void sendRedPacketStatus(boolean isRedPacketIng) {
        RedPacketIng redPacketIng = new RedPacketIng();
        redPacketIng.setPushIng(isRedPacketIng);
        EventBus.getDefault().post(redPacketIng);
    }

    /**
     * @param isReward
     */
    private void sendRewardStatus(boolean isReward) {
        RewardStatus status = new RewardStatus();
        status.setOpen(isReward);
        EventBus.getDefault().post(status);
    }

    private void doMenuAnimation() {
        View control_btn = findViewById(R.id.ll_controll_btns);
        int b_height = control_btn.getHeight();
        View menus = findViewById(R.id.ll_more);
        int m_height = menus.getHeight();
        Logger.i(TAG, "高度 " + b_height + "  " + m_height);

    }

    /**
     * 检查推流
     */
    private void checkPartyStream() {
        // One-off check using the same request as the poll, with the result shown only as a
        // message: a finished event gets an OK dialog, joined equipment a stream-found toast, and
        // otherwise a no-stream toast. It leaves preMonitorState, the timers and the request flags
        // untouched, so it can run alongside a poll.
        showLoadingDialog(getString(R.string.common_waiting), true);
        getRequest(Params.getMonitorStateParams(item.getHash(), "0"), Methods.METHOD_PARTY_STATE, MonitorStateEntity.class, new RequestCallback() {
            @Override
            public void onRequestSuccesses(BaseEntity result, String jsonData) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadingDialog();
                    // An unsuccessful reply only closes the loading dialog and shows nothing
                    // further.
                    if (result.isSucess()) {
                        MonitorStateEntity stateEntity = (MonitorStateEntity) result;
                        MonitorStateDataEntity data = stateEntity.getData();
                        if (data.getState() == ActivityType.TYPE_FINISH.getValue()) {
                            SimpleDialog.showOkDialog(getActivity(), "活动已结束,无法进行监控", null);
                        } else if (data.isEquipment_join_state()) {
                            doToast("检测到数据流");
                        } else {
                            doToast("无数据流");
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(String msg) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    closeLoadingDialog();
                    doToast(msg);
                }
            }
        });
    }

    private void setPrizeSignStatus(MonitorStateDataEntity data) {
        // A missing sign_info leaves the label as it was. sign_status 1 shows the in-progress
        // title in red, and any other value shows the plain title in grey.
        MonitorStateDataEntity.SignInfo signInfo = data.getSign_info();
        if (signInfo != null) {
            if (signInfo.getSign_status() == 1) {
                tvSignStatus.setText(R.string.mark_title_ing);
                tvSignStatus.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else {
                tvSignStatus.setText(R.string.mark_title);
                tvSignStatus.setTextColor(getResources().getColor(R.color.color_737373));
            }
        }
    }
}
