/*
 * Runs a live broadcast screen that publishes camera and microphone over RTMP through
 * RtmpPublisherView, while a server tracks the event's state (advance, living, pause, finish).
 * Camera and then audio permission lead to getState(true, false), which loads the server state and
 * calls startUpload; a Timer and a main-thread Handler then call _doStartUpload, which starts
 * publishing. Recorder events drive the rest: a started event begins 5 s polling of state and
 * counts plus a 500 ms blink and clock timer, and failures stop publishing and reconnect. Shared
 * flags (isQuit, isPause, isDialogShowing, isExecFinished, willFinished) gate dialogs, reconnects
 * and screen updates across all these paths.
 */
package com.brirobex.helper.ui.push_stream;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvirel.library.LiveSpeedPool;
import com.dorvirel.library.OnNetSpeedStatusChangedListener;
import com.brirobex.helper.R;
import com.brirobex.helper.commons.Commons;
import com.player.Logger;
import com.brirobex.helper.commons.Methods;
import com.brirobex.helper.commons.Params;
import com.brirobex.helper.commons.ShareConfigs;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.ShareView;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.entity.base.BaseEntity;
import com.brirobex.helper.entity.monitor.ActivityFinishDataEntity;
import com.brirobex.helper.entity.monitor.ActivityFinishEntity;
import com.brirobex.helper.entity.monitor.ActivityMessageDetailEntity;
import com.brirobex.helper.entity.monitor.MonitorStateDataEntity;
import com.brirobex.helper.entity.monitor.MonitorStateEntity;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.enums.LightState;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.iface.RequestCallback;
import com.brirobex.helper.iface.ShareItemClickCallback;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.brirobex.helper.ui.monitor.ActivityLivingResult;
import com.player.OnRecorderEventListener;
import com.player.OnRecorderViewTouched;
import com.player.RtmpPublisherView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives recorder events through onRecorderEventListener and connection-type changes through
 * netWorkChanged; both feed the same reconnect path, showReconnectDialog.
 */
public class PushStreamController extends BaseFragmentActivity implements OnRecorderEventListener, NetWorkChangedListener {
    /**
     * onCreate finishes the previous activity held here before storing itself. onDestroy clears
     * the field only if it still points at this activity, so an older activity that is destroyed
     * late does not clear the newer one.
     */
    private static PushStreamController instance = null;
    private static final String TAG = "PushStreamController";

    /**
     * Request codes passed to checkPermissionRequest and matched again in doNext when the
     * permission answer arrives.
     */
    private final int REQUEST_CAMERA = 100;
    private final int REQUEST_AUDIO = 101;

    /**
     * Event read from the "message" extra; its hash keys every server request, the share link and
     * the publish path. While it is null, requests and publishing are skipped.
     */
    private ActivityMessageDetailEntity item = null;
    /**
     * Latest server state from getState. It stays null until the first successful poll, which
     * blocks _doStartUpload and toFinishPage, and lets doQuit leave without asking.
     */
    private MonitorStateDataEntity monitorItem = null;
    private ImageView ivRedDot = null;
    private ImageView iv_focus;

    private CheckBox cbLight = null;
    private ImageView ivStart = null;
    private ImageView ivStop = null;
    private ImageView ivContinue = null;
    private ImageView ivPause = null;

    private View pauseStopView = null;
    private Button streamStatus = null;
    private TextView tvTitle = null;
    private TextView tvSpeed = null;
    private CheckBox cbVoice = null;
    private TextView tvTimeLen = null;
    private TextView tv_timer;
    private TextView userCount;
    private TextView commentCount;
    private Drawable redDrawable = null;
    private Drawable greenDrawable = null;
    private Drawable yellowDrawable = null;

    private RtmpPublisherView recorder = null;
    /**
     * Timer that hides the focus marker; doHideTimer replaces it on every touch.
     */
    private Timer timer;

    private boolean isWifi = true;
    /**
     * Polls state and counts every LOOP_TIME_DELAY ms. Null means polling is stopped, so
     * startLoopTimer can create it again.
     */
    private Timer loopTimer = null;
    private Timer liveTimer = null;
    /**
     * Set once quitting starts. After that, recorder events, reconnects, state changes and most
     * dialogs are ignored.
     */
    private boolean isQuit = false;
    /**
     * True while the activity is paused, the screen is off, or the very slow network dialog has
     * stopped the stream. _doStartUpload and reconnectHandler do not publish while it is true.
     */
    private boolean isPause = false;
    /**
     * Set when a share is confirmed and cleared on cancel; in this class it is only read by the
     * log line in showReconnectDialog.
     */
    private boolean pauseByShare = false;

    /**
     * Default for the "camera" extra read in setUpViews.
     */
    private int currentCamera = 0;
    /**
     * True while a finish request is in flight, so getState stops refreshing the screen with the
     * earlier state.
     */
    private boolean willFinished = false;
    /**
     * Delay in ms (1000) before a scheduled connect runs, used by every reconnect path except
     * server errors.
     */
    private long RECONECTED_TIMEDELAY = 1000;


    /**
     * One-shot timer for restartPublish. While it is non-null, startReconnectTimer ignores further
     * requests, so reconnects do not stack.
     */
    private Timer reconnectTimer = null;
    /**
     * Created by a field initializer while the activity is constructed, so it uses the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    private Handler reconnectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the timer first lets a later startReconnectTimer schedule again. Resetting
            // isExecFinished releases the startUpload guard that startReconnectTimer closed. While
            // paused nothing restarts: onResume reconnects.
            cancelReconnectTimer();
            isExecFinished = true;
            if (!isPause) {
                recorder.restartPublish();
            }
        }
    };
    /**
     * Five-second timer started by showAutoExitDialog; stopAutoExitTimer cancels it but leaves the
     * field set.
     */
    private Timer autoExitTimer = null;
    /**
     * Guard for connect scheduling: false from the moment a connect or reconnect is scheduled
     * until it runs. startUpload proceeds only when it is true, so concurrent triggers cause one
     * connect.
     */
    private boolean isExecFinished = true;
    private Timer startConnectRtmpTimer = null;
    /**
     * Moves the connect from the Timer thread to the main thread, where _doStartUpload calls the
     * recorder.
     */
    private Handler startConnectRtmpHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            _doStartUpload();
        }
    };
    /**
     * Poll period in ms for server state and viewer counts.
     */
    private final int LOOP_TIME_DELAY = 5000;
    /**
     * Blink period in ms. livingTime advances on every second tick, so it counts roughly one per
     * second.
     */
    private final int LIVE_TIME_DELAY = 500;
    /**
     * Toggles the red dot on each tick and adds one to livingTime only when the dot goes from
     * visible to invisible, the server says living, and the device has joined. Starting with the
     * dot visible, tick 1 hides it and adds one, tick 2 shows it, tick 3 adds again: one increment
     * per 1000 ms.
     */
    Handler updateTimerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (ivRedDot.getVisibility() == View.VISIBLE) {
                if (monitorItem != null && monitorItem.getState() == ActivityType.TYPE_LIVING.getValue() && monitorItem.isEquipment_join_state()) {
                    livingTime++;
                }
                ivRedDot.setVisibility(View.INVISIBLE);
            } else {
                ivRedDot.setVisibility(View.VISIBLE);
            }
            // The shown value drifts only between polls, because each successful getState
            // overwrites livingTime with the server's live time.
            tvTimeLen.setText(Tools.getTimeBySecond(livingTime));
        }
    };
    /**
     * Elapsed live seconds, formatted by Tools.getTimeBySecond and also passed to the result page
     * as displayed text.
     */
    private int livingTime;
    /**
     * One flag shared by all dialogs. Each dialog sets it before showing and its callbacks clear
     * it. While it is set, other dialogs, state changes and network prompts are skipped rather
     * than queued.
     */
    private boolean isDialogShowing = false;
    private int reconnectionTimes = 0;
    private Dialog reConnectedDialog = null;
    /**
     * Kept so doAutoExit can dismiss the auto-exit dialog when the timer fires first.
     */
    private Dialog autoExitDialog = null;
    /**
     * Last connection type accepted by netWorkChanged; it starts at 0, so the first reported type
     * always counts as a change.
     */
    private int preNetWork = 0;
    /**
     * Custom actions registered with the screen receiver. A share start is handled like screen
     * off, and a share resume like unlock.
     */
    private final String ACTION_SHARE_START = "ACTION_SHARE_START";
    private final String ACTION_SHARE_RESUME = "ACTION_SHARE_RESUME";
    /**
     * Tracked by the screen receiver; in this class it is only logged.
     */
    private boolean isLockedScreen = false;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Countdown value shown by doStartTimer; it runs 3, 2, 1 and is reset to 3 when the countdown
     * ends.
     */
    private int startTimerValue = 3;

    /**
     * Built in onCreate before any poll, because every getState success feeds it through
     * startCheckSpeed.
     */
    private LiveSpeedPool liveSpeedPool;
    /**
     * Limits the slow network dialog to one showing per activity instance.
     */
    private boolean isLivingLowDialogShowed = false;
    /**
     * Limits the very slow dialog, which stops the stream, to one showing per activity instance.
     */
    private boolean isLivingVeryLowDialogShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes an earlier copy of this screen so two activities never publish through their
        // recorders together.
        if (instance != null) {
            instance.finish();
        }
        instance = this;
        setContentView(R.layout.activity_push_stream);
        // Keeps the screen on so the device does not lock, which would pause the stream through
        // the screen receiver.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the screen receiver here; doDestroy unregisters it.
        registerListener();
        initCheckSpeed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged orientation=" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUpViews() {
        // Assumes extras are present; a missing "message" extra leaves item null, which disables
        // requests, sharing and publishing.
        item = (ActivityMessageDetailEntity) getIntent().getExtras().getParcelable("message");
        currentCamera = getIntent().getExtras().getInt("camera", currentCamera);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        ivStop = (ImageView) findViewById(R.id.iv_stop);
        ivPause = (ImageView) findViewById(R.id.iv_pause);
        cbLight = (CheckBox) findViewById(R.id.cb_light);
        cbVoice = (CheckBox) findViewById(R.id.cb_voice_switch);
        ivContinue = (ImageView) findViewById(R.id.iv_continue);

        streamStatus = (Button) findViewById(R.id.btn_status);

        recorder = (RtmpPublisherView) findViewById(R.id.recorder_view);

        pauseStopView = findViewById(R.id.ll_pause_stop);

        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvSpeed.setText(R.string.push_connecting);
        ivRedDot = (ImageView) findViewById(R.id.iv_red_doc);
        tvTimeLen = (TextView) findViewById(R.id.tv_time);
        userCount = (TextView) findViewById(R.id.user_count);
        commentCount = (TextView) findViewById(R.id.comment_count);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        iv_focus = (ImageView) findViewById(R.id.do_focus);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        initDrawable();
        // Starts the permission chain. Once camera and audio are granted, it ends in the first
        // getState and the first connect.
        initCamera();
        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // setFlashLightOn reports whether the light actually turned on; when it did not,
                // the box is unchecked so the checkbox matches the light.
                boolean isOn = recorder.setFlashLightOn(isChecked);
                if (!isOn) {
                    cbLight.setChecked(false);
                }
            }
        });
        recorder.setEventListener(this);
        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // A checked box means the microphone is muted.
                recorder.setMicrophoneMute(isChecked);
            }
        });
        recorder.setOnRecorderViewTouched(new OnRecorderViewTouched() {
            @Override
            public void recorderViewTouched(MotionEvent event) {
                iv_focus.setVisibility(View.VISIBLE);
                float x = event.getX();
                float y = event.getY();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the focus marker on the touch point. With a 60x60 marker, a touch at
                // (300, 400) gives a top margin of 370 and a left margin of 270. Width and height
                // are halved with integer division.
                params.topMargin = (int) (y - iv_focus.getHeight() / 2);
                params.leftMargin = (int) (x - iv_focus.getWidth() / 2);
                iv_focus.setLayoutParams(params);
                doAnimation();
            }
        });
        // Network changes now reach netWorkChanged until doDestroy removes this listener.
        NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(this);
        saveMonitorData();
    }

    private void doAnimation() {
        // Shrinks the marker from 1.3x to 1x around its centre over 200 ms. Starting the animation
        // restarts the hide countdown, so the marker disappears 1500 ms after the latest touch.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                doHideTimer();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_focus.startAnimation(scaleAnimation);
    }

    private void doHideTimer(){
        // Cancelling the previous timer stops an earlier touch from hiding a marker that a later
        // touch has just shown.
        if(timer!=null){
            timer.cancel();
        }
        final Timer hideTimer = new Timer();
        timer = hideTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only this task's own timer: a touch meanwhile has put a new one in the field.
                hideTimer.cancel();
                // The task runs on the Timer thread, so the view change is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_focus.setVisibility(View.GONE);
                    }
                });
            }
        }, 1500);
    }

    private void saveMonitorData() {
        ShareConfigs.addMonitorActivity(this, item);
    }

    /**
     * Bounds are set by hand because setCompoundDrawables draws each drawable at its own bounds;
     * without them the icons in tvSpeed would have zero size.
     */
    private void initDrawable() {
        redDrawable = this.getResources().getDrawable(R.mipmap.icon_upload_red);
        redDrawable.setBounds(0, 0, redDrawable.getIntrinsicWidth(), redDrawable.getIntrinsicHeight());
        greenDrawable = this.getResources().getDrawable(R.mipmap.icon_upload_green);
        greenDrawable.setBounds(0, 0, greenDrawable.getIntrinsicWidth(), greenDrawable.getIntrinsicHeight());
        yellowDrawable = this.getResources().getDrawable(R.mipmap.icon_upload_yellow);
        yellowDrawable.setBounds(0, 0, yellowDrawable.getIntrinsicWidth(), yellowDrawable.getIntrinsicHeight());
    }

    @Override
    public void setUpData() {
        // Clears any pending finish state before the first poll, then shows the state carried in
        // the intent until the server replies.
        willFinished = false;
        if (item != null) {
            tvTitle.setText(item.getTitle());
            showStatus(item.getState());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        // For back, super is not called, so the default back handling does not run and doQuit
        // alone decides whether the screen closes. Other keys go through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doQuit(null);
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    protected void onResume() {
        // The recorder resumes before doResume, so the connect that doResume schedules finds a
        // ready recorder.
        recorder.doResume();
        doResume();
        super.onResume();
    }

    private void doResume() {
        // Clears the pause flag first; otherwise showReconnectDialog would return at once and no
        // new connect would be scheduled.
        isPause = false;
        showReconnectDialog(RECONECTED_TIMEDELAY);
    }


    @Override
    protected void onDestroy() {
        // Set before teardown, so recorder events fired while the recorder is destroyed are
        // ignored.
        isQuit = true;
        doDestroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Runs from both _doQuit and onDestroy. The timer cancels and unregisterListener check and
     * then null their fields, so those steps take effect once.
     */
    private void doDestroy() {
        cancelReconnectTimer();
        cancelStartConnectRtmpTimer();
        NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(this);
        if (recorder != null) {
            recorder.doDestroy();
        }
        unregisterListener();
    }

    private void doStop() {
        if (recorder != null) {
            recorder.doStopPublishRtmp();
        }
    }

    @Override
    protected void onPause() {
        recorder.doPause();
        doPause();
        super.onPause();
    }

    /**
     * Stops publishing and both polling timers. A pending reconnect timer still fires, but its
     * handler does not publish while isPause is set.
     */
    private void doPause() {
        isPause = true;
        doPauseRtmp();
    }

    private void initCamera() {
        checkPermission(REQUEST_CAMERA);
    }

    /**
     * Passing "1" as isBegin makes setMonitorState run the 3-2-1 countdown before the request; the
     * other buttons pass "0" and send the request right away.
     */
    public void doStart(View v) {
        setMonitorState(ActivityType.TYPE_LIVING.getValue(), "1");
    }

    public void doPause(View v) {
        setMonitorState(ActivityType.TYPE_PAUSE.getValue(), "0");
    }

    public void doStop(View v) {
        setMonitorState(ActivityType.TYPE_FINISH.getValue(), "0");
    }

    /**
     * Continue also requests the living state, but with "0", so it skips the countdown that start
     * uses.
     */
    public void doContinue(View v) {
        setMonitorState(ActivityType.TYPE_LIVING.getValue(), "0");
    }

    /**
     * Asks for confirmation only while the server reports living and no other dialog is open. In
     * any other case, including a living event behind another dialog, it quits at once.
     */
    public void doQuit(View v) {
        if (isQuit) {
            return;
        }
        if (monitorItem != null && monitorItem.getState() == ActivityType.TYPE_LIVING.getValue() && !isDialogShowing) {
            isDialogShowing = true;
            if (!isFinishing()) {
                SimpleDialog.showSimpleDialog(this, "直播尚未结束，确定退出吗?", new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        isDialogShowing = false;
                        _doQuit();
                    }

                    @Override
                    public void cancelClicked() {
                        isDialogShowing = false;
                    }
                });
            }
        } else {
            _doQuit();
        }
    }

    /**
     * Publishing and polling stop immediately through doPauseRtmp. Teardown and finish wait 800 ms
     * behind the loading dialog, and isQuit blocks new work meanwhile.
     */
    private synchronized void _doQuit() {
        isQuit = true;
        showLoadingDialog("正在退出直播", false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        doDestroy();
                        finish();
                    }
                });
            }
        }, 800);
        doPauseRtmp();
    }

    /**
     * Stops publishing and polling together; stopLoopTimer also stops the blink timer, so the
     * clock freezes while not streaming.
     */
    private void doPauseRtmp() {
        recorder.doStopPublishRtmp();
        stopLoopTimer();
    }

    public void doSwitchCamera(View v) {
        recorder.switchCamera();
    }

    /**
     * Builds the share link from Commons.SHARE_URL and the event hash. Without an event nothing is
     * shown.
     */
    public void doShare(View v) {
        final ShareView shareView = new ShareView(this, 2);
        if (item != null) {
            shareView.show(item.getTitle(), item.getPoster(), Commons.SHARE_URL + item.getHash(), getString(R.string.app_name), new ShareItemClickCallback() {
                @Override
                public void onShareItemClicked(final int id) {
                    doShare(shareView, id);
                }
            });
        }
    }

    /**
     * Asks first, since sharing opens another app and the stream is paused through the screen
     * receiver. The Weibo share runs only if that package is installed; otherwise a prompt is
     * shown.
     */
    private void doShare(final ShareView shareView, final int id) {
        SimpleDialog.showSimpleDialog(this, "您正在直播,分享跳转后会出现断流,是否继续分享?", new DialogOkCallback() {
            @Override
            public void okClicked() {
                pauseByShare = true;
                switch (id) {
                    case R.id.share_wechat:
                        shareView.doShareByWechat();
                        break;
                    case R.id.share_sina:
                        if (Tools.isPkgInstalled(PushStreamController.this, "com.sina.weibo")) {
                            shareView.doShareByWeiBo();
                        } else {
                            SimpleDialog.showOkDialog(PushStreamController.this, "请安装新浪微博手机客户端", null);
                        }
                        break;
                    case R.id.share_wechat_moments:
                        shareView.doShareByWechatMoments();
                        break;
                    case R.id.share_qq:
                        shareView.doShareByQQ();
                        break;
                    case R.id.share_qzone:
                        shareView.doShareByQQZone();
                        break;
                }
            }

            @Override
            public void cancelClicked() {
                pauseByShare = false;
            }
        });
    }

    /**
     * Maps each known state to a label and background. An unknown value leaves the label as it
     * was, and setButtonStatus then changes nothing either.
     */
    private void showStatus(int state) {
        if (state == ActivityType.TYPE_ADVANCE.getValue()) {
            streamStatus.setText(R.string.main_activity_advance);
            streamStatus.setBackgroundResource(R.drawable.btn_green_shape);
        } else if (state == ActivityType.TYPE_LIVING.getValue()) {
            streamStatus.setText(R.string.main_activity_live);
            streamStatus.setBackgroundResource(R.drawable.btn_red_shape);
        } else if (state == ActivityType.TYPE_FINISH.getValue()) {
            streamStatus.setText(R.string.main_activity_finish);
            streamStatus.setBackgroundResource(R.drawable.btn_dark_shape_2);
        } else if (state == ActivityType.TYPE_PAUSE.getValue()) {
            streamStatus.setText(R.string.main_activity_pause);
            streamStatus.setBackgroundResource(R.drawable.btn_dark_shape_2);
        }
        setButtonStatus(state);
    }

    @Override
    public void onRecorderEventListener(int ret) {
        Logger.i(TAG, "RtmpPublisherView.EVENT " + ret);
        // After quitting starts, late recorder events must not restart timers or connects.
        if (isQuit) {
            return;
        }
        if (ret == RtmpPublisherView.EVENT_RECORDER_STARTED) { // recorder started
            // Polling and the live clock run only while the recorder reports it is publishing.
            startLoopTimer();
            sendUMengEvent("connected");
            Logger.i(TAG, "RtmpPublisherView.EVENT_RECORDER_STARTED");
        } else if (ret == RtmpPublisherView.EVENT_LIBRARY_LOADED) {
            // Library load also goes through doReconnectServer. startUpload's isExecFinished guard
            // means it and the first getState produce a single connect between them.
            doReconnectServer();
        } else if (ret == RtmpPublisherView.EVENT_RECORDER_UNKNOWN_ERROR) {// Unknown Error
            Logger.i(TAG, "RtmpPublisherView.EVENT_RECORDER_UNKNOWN_ERROR");
            doReconnectServer();
        } else if (ret == RtmpPublisherView.EVENT_RECORDER_NOT_OPEN || ret == RtmpPublisherView.EVENT_AUDIO_NOT_OPEN) {// 视频音频未打开
            Logger.i(TAG, "RtmpPublisherView.EVENT_RECORDER_OR_AUDIO_NOT_OPEN");
            showDeviceOpenError();
            // The device cannot record, so polling stops and the error dialog offers only
            // quitting.
            stopLoopTimer();
        } else if (ret == RtmpPublisherView.EVENT_NETWORK_TOO_WEAK) {
            doReconnectServer();
            sendUMengEvent("weaknet");
        } else if (ret == RtmpPublisherView.EVENT_ERROR_FROM_SERVER) {
            // A server error waits 15000 ms and then calls restartPublish, instead of the 1000 ms
            // connect used for other failures.
            startReconnectTimer(15000);
            sendUMengEvent("reconnect");
        }  else if (ret == RtmpPublisherView.EVENT_NETWORK_DISCONNECTED) {
            doReconnectServer();
        }
    }

    /**
     * Stops the stream and polling, then schedules a fresh connect in 1000 ms after the
     * connection-type check in showReconnectDialog.
     */
    private void doReconnectServer() {
        doStop();
        stopLoopTimer();
        showReconnectDialog(RECONECTED_TIMEDELAY);
    }

    private void startReconnectTimer(long timedelay) {
        // Only one reconnect can be pending. Clearing isExecFinished also makes startUpload refuse
        // until reconnectHandler has run.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            Logger.i(TAG, "重新启动录制页");
            isExecFinished = false;
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so the restart is handed to the main-thread
                    // handler.
                    reconnectHandler.sendEmptyMessage(0);
                }
            }, timedelay);
        }
    }

    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Sets the buttons and label, then colours the speed text by light level. A speed of 0 then
     * overrides to red whatever the level, so green with speed 0 shows red. A red level with
     * qipao_sign 1 appends a risk warning to the speed text.
     */
    private void showData() {
        if (monitorItem != null) {
            setButtonStatus(monitorItem.getState());
            showPartyStatus(monitorItem.getState());
            if (monitorItem.getSignal_light_level() == LightState.SIGNAL_LIGHT_RED.getValue()) {
                tvSpeed.setCompoundDrawables(redDrawable, null, null, null);
                tvSpeed.setTextColor(getResources().getColor(R.color.color_e73e3f));
            } else if (monitorItem.getSignal_light_level() == LightState.SIGNAL_LIGHT_YELLOW.getValue()) {
                tvSpeed.setCompoundDrawables(yellowDrawable, null, null, null);
                tvSpeed.setTextColor(getResources().getColor(R.color.color_ffa200));
            } else if (monitorItem.getSignal_light_level() == LightState.SIGNAL_LIGHT_GREEN.getValue()) {
                tvSpeed.setCompoundDrawables(greenDrawable, null, null, null);
                tvSpeed.setTextColor(getResources().getColor(R.color.color_26bc12));
            }
            if (monitorItem.getSpeed() == 0) {
                tvSpeed.setCompoundDrawables(redDrawable, null, null, null);
                tvSpeed.setTextColor(getResources().getColor(R.color.color_e73e3f));
            }
            tvSpeed.setText(monitorItem.getSpeed() + "kb/s");
            if (monitorItem.getSignal_light_level() == LightState.SIGNAL_LIGHT_RED.getValue()
                    && monitorItem.getQipao_sign() == 1) {
                tvSpeed
                        .setText(monitorItem.getSpeed() + "kb/s  上传有风险");
            }
        }
    }

    private void showPartyStatus(int status) {
        showStatus(status);
    }

    /**
     * Living shows pause and stop; pause shows continue and stop; advance shows only start; finish
     * hides them all. An unknown state leaves visibility unchanged.
     */
    private void setButtonStatus(int state) {
        if (state == ActivityType.TYPE_LIVING.getValue()) {
            pauseStopView.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.GONE);
            ivPause.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.VISIBLE);
            ivContinue.setVisibility(View.GONE);
        } else if (state == ActivityType.TYPE_PAUSE.getValue()) {
            pauseStopView.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.GONE);
            ivPause.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
            ivContinue.setVisibility(View.VISIBLE);
        } else if (state == ActivityType.TYPE_ADVANCE.getValue()) {
            pauseStopView.setVisibility(View.GONE);
            ivStart.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.GONE);
            ivStop.setVisibility(View.GONE);
            ivContinue.setVisibility(View.GONE);
        } else if (state == ActivityType.TYPE_FINISH.getValue()) {
            pauseStopView.setVisibility(View.GONE);
            ivStart.setVisibility(View.GONE);
            ivPause.setVisibility(View.GONE);
            ivStop.setVisibility(View.GONE);
            ivContinue.setVisibility(View.GONE);
        }
    }

    /**
     * isFirstTime starts the first connect after the state loads. Every caller here passes isInit
     * false, so each poll after the first also checks for auto exit.
     */
    private void getState(final boolean isFirstTime, final boolean isInit) {
        if (item != null) {
            getRequest(Params.getMonitorStateParams(item.getHash(), "0"), Methods.METHOD_PARTY_STATE,
                    MonitorStateEntity.class, new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            if (result.isSucess()) {
                                // While a finish request is in flight, the reply is dropped, so
                                // the screen is not reset to the pre-finish state.
                                if (!willFinished) {
                                    MonitorStateEntity entity = (MonitorStateEntity) result;
                                    monitorItem = entity.getData();
                                    // The server's live time replaces the locally counted seconds
                                    // on every poll.
                                    livingTime = monitorItem.getParty_live_time();
                                    if (isFirstTime) { // 第一次发送
                                        startUpload(RECONECTED_TIMEDELAY);
                                    }
                                    showData();
                                    // Feeds the speed pool on every successful poll; its listener
                                    // decides whether to warn.
                                    startCheckSpeed(monitorItem.getSpeed(), monitorItem.getState());
                                    if (!isFirstTime && !isInit) {
                                        checkAutoExit();
                                    }
                                }
                            } else {
                                closeLoadingDialog();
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
    }

    private void getPV_UV() {
        if (item != null) {
            getRequest(Params.getPartyCountParams(item.getHash()), Methods.METHOD_COMMENT_COUNT,
                    ActivityFinishEntity.class, new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result, String jsonData) {
                            if (result.isSucess()) {
                                ActivityFinishEntity entity = (ActivityFinishEntity) result;
                                // This local shadows the item field and holds only the counts.
                                final ActivityFinishDataEntity item = entity.getData();
                                if (item != null) {
                                    showMessage(item);
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            closeLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Reacts when polling finds the event finished: the stream stops and the result page opens
     * after the dialog or its 5 s timer.
     */
    private void checkAutoExit() {
        if (monitorItem != null && monitorItem.getState() == ActivityType.TYPE_FINISH.getValue()) {
            showAutoExitDialog("活动已结束,正在退出", true);
        }
    }

    private void showMessage(ActivityFinishDataEntity item) {
        userCount.setText(String.valueOf(item.getUserNums()));
        commentCount.setText(String.valueOf(item.getCommentNums()));
    }

    /**
     * The dialog appears only if no other dialog is open, but the timer and stopping the stream
     * run either way. The screen therefore still leaves when the dialog was skipped.
     */
    private void showAutoExitDialog(String msg, final boolean isFinish) {
        if (!isQuit) {
            if (!isDialogShowing) {
                isDialogShowing = true;
                autoExitDialog = SimpleDialog.showOkDialog(this, msg, new DialogOkCallback() {
                    @Override
                    public void okClicked() {
                        isDialogShowing = false;
                        if (!isFinish) {
                            doAutoExit();
                        } else {
                            toFinishPage();
                        }
                    }

                    @Override
                    public void cancelClicked() {
                        isDialogShowing = false;
                    }
                });
            }
            startAutoExitTimer(isFinish);
            doPauseRtmp();
        }
    }

    /**
     * After 5000 ms it does the same as the dialog's button, so the screen leaves even when nobody
     * taps.
     */
    private void startAutoExitTimer(final boolean isFinish) {
        autoExitTimer = new Timer();
        autoExitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinish) {
                    toFinishPage();
                } else {
                    doAutoExit();
                }
            }
        }, 5000);
    }

    private void stopAutoExitTimer() {
        if (autoExitTimer != null) {
            autoExitTimer.cancel();
        }
    }

    /**
     * Cancels the timer and dismisses the dialog first, so a tap and the timer do not both act on
     * a dialog that is left open.
     */
    private void doAutoExit() {
        stopAutoExitTimer();
        if (autoExitDialog != null) {
            autoExitDialog.dismiss();
            autoExitDialog = null;
        }
        finish();
    }

    /**
     * Accepts one connect at a time. A second call within the 1000 ms delay sees isExecFinished
     * false and returns, keeping the red "connecting" indicator it already set.
     */
    private void startUpload(long timeDelay) {
        if (isExecFinished && item != null) {
            isExecFinished = false;
            tvSpeed.setText(R.string.push_connecting);
            tvSpeed.setCompoundDrawables(redDrawable, null, null, null);
            tvSpeed.setTextColor(getResources().getColor(R.color.color_e73e3f));
            startConnectRtmpTimer(timeDelay);
        }
    }


    /**
     * Stops any current publish before the delay, so the later startPublish begins from a stopped
     * recorder.
     */
    private void startConnectRtmpTimer(long timeDelay) {
        if (startConnectRtmpTimer == null) {
            startConnectRtmpTimer = new Timer();
            if (recorder != null) {
                recorder.doStopPublishRtmp();
            }
            startConnectRtmpTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clears the field before posting, so a reconnect triggered while
                    // _doStartUpload runs can schedule again.
                    cancelStartConnectRtmpTimer();
                    Logger.i(TAG, "startConnectRtmpTimer sendEmptyMessage");
                    startConnectRtmpHandler.sendEmptyMessage(0);
                }
            }, timeDelay);
        }
    }

    private void cancelStartConnectRtmpTimer() {
        if (startConnectRtmpTimer != null) {
            startConnectRtmpTimer.cancel();
            startConnectRtmpTimer = null;
        }
    }

    /**
     * The publish target is the push_stream value, a slash and the hash. For example, "P" and "H"
     * give "P/H". Nothing is published while paused (onResume connects again). isExecFinished is
     * reset even when nothing was published, so a skipped attempt does not block later ones.
     */
    private synchronized void _doStartUpload() {
        if (!isPause && monitorItem != null && recorder != null && item != null) {
            recorder.startPublish(String.format(
                    "%s/%s", monitorItem.getPush_stream(), item.getHash()));
        }
        isExecFinished = true;
    }

    /**
     * Refuses when quitting or while any dialog is open. A state value other than living, finish
     * or pause leaves the message empty but still shows the dialog.
     */
    private synchronized void setMonitorState(final int state, final String isBegin) {
        if (isQuit || isDialogShowing) {
            return;
        }
        String msg = "";
        if (state == ActivityType.TYPE_LIVING.getValue()) {
            msg = "确定要开始直播吗?";
        } else if (state == ActivityType.TYPE_FINISH.getValue()) {
            msg = "结束后将不能再进行该场直播,确定结束直播吗?";
        } else if (state == ActivityType.TYPE_PAUSE.getValue()) {
            msg = "确定要暂停直播吗?";
        }
        isDialogShowing = true;
        SimpleDialog.showSimpleDialog(this,
                msg, getString(R.string.button_ok), getString(R.string.cancel),
                new DialogOkCallback() {

                    @Override
                    public void okClicked() {
                        isDialogShowing = false;
                        // Only a fresh start ("1") gets the countdown; doStartTimer sends the
                        // request when it ends.
                        if (isBegin.equals("1")) {
                            doStartTimer(state, isBegin);
                        } else {
                            showLoadingDialog(
                                    getString(R.string.common_waiting), false);
                            doSetState(state, isBegin);
                        }
                    }

                    @Override
                    public void cancelClicked() {
                        isDialogShowing = false;
                    }
                });
    }

    /**
     * willFinished is set before the request, so polls that arrive meanwhile stop refreshing the
     * screen with the pre-finish state; a refused or failed request clears it again.
     */
    private void doSetState(final int state, final String isBegin) {
        if (state == ActivityType.TYPE_FINISH.getValue()) {
            willFinished = true;
        }
        if (item != null) {
            getRequest(Params.getMonitorSetParams(item.getUserhash(), item.getHash(), state, isBegin),
                    Methods.METHOD_PARTY_STATE_SET, BaseEntity.class,
                    new RequestCallback() {
                        @Override
                        public void onRequestSuccesses(BaseEntity result,
                                                       String jsonData) {
                            if (!isFinishing()) {
                                closeLoadingDialog();
                                if (result.isSucess()) {
                                    // A successful finish opens the result page; other changes
                                    // poll again at once so the buttons follow the new server
                                    // state.
                                    if (state == ActivityType.TYPE_FINISH.getValue()) {
                                        toFinishPage();
                                    } else {
                                        getState(false, false);
                                    }
                                    switchButtonStatus(state);
                                } else {
                                    willFinished = false;
                                    doToast(result.getErrMsg());
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(String msg) {
                            if (!isFinishing()) {
                                willFinished = false;
                                closeLoadingDialog();
                                doToast(msg);
                            }
                        }
                    });
        }
    }

    private void switchButtonStatus(int state) {
    }

    /**
     * A successful publish closes any open reconnect dialog. The null checks keep repeated started
     * events from stacking timers.
     */
    private void startLoopTimer() {
        if (reConnectedDialog != null) {
            reConnectedDialog.dismiss();
            reConnectedDialog = null;
        }
        if (loopTimer == null) {
            loopTimer = new Timer();
            // First poll runs immediately (delay 0), then every 5000 ms on the Timer thread.
            loopTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    getState(false, false);
                    getPV_UV();
                }
            }, 0, LOOP_TIME_DELAY);
        }
        startLiveTimer();
    }

    /**
     * Also stops the blink timer, so both are always stopped together.
     */
    private void stopLoopTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
        closeLiveTimer();
    }

    private void startLiveTimer() {
        if (liveTimer == null) {
            liveTimer = new Timer();
            // First tick comes after 500 ms, then every 500 ms.
            liveTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    updateTimerHandler.sendEmptyMessage(0);
                }
            }, LIVE_TIME_DELAY, LIVE_TIME_DELAY);
        }
    }

    private void closeLiveTimer() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
    }

    /**
     * Does nothing while quitting or paused; the resume paths call it again. Connection type 1
     * connects directly, and any other type asks the user first.
     */
    private synchronized void showReconnectDialog(long timeDelay) {
        Logger.i(TAG, "isQuit = " + isQuit + " isPause = " + isPause + "   isLockedScreen = " + isLockedScreen + "   pauseByShare = " + pauseByShare);
        if (isQuit || isPause) {
            return;
        }
        int connectType = NetWorkChangedListenerMgr.getInstance().getNetworkConnectType(this);
        if (connectType == 1) {
            startUpload(timeDelay);
        } else {
            showNetWorkDialog(connectType);
        }
    }

    /**
     * Picks a message for types 3, 2 and 4; any other type leaves the message null. Skipped while
     * another dialog is open.
     */
    private synchronized void showNetWorkDialog(int connectType) {
        if (isQuit || isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        String msg = null;
        if (connectType == 3) {
            msg = getString(R.string.net_3g_4g);
        } else if (connectType == 2) {
            msg = getString(R.string.net_error);
        } else if (connectType == 4) {
            msg = getString(R.string.net_gprs);
        }
        showNetworkChangedDialog(msg);
    }

    /**
     * The reconnect button schedules a connect after 1000 ms; the quit button goes through doQuit,
     * so a living event still asks for confirmation.
     */
    private void showNetworkChangedDialog(String msg) {
        SimpleDialog.showSimpleDialog(this, msg,
                getString(R.string.push_reconnect),
                getString(R.string.push_quit),
                new DialogOkCallback() {

                    @Override
                    public void okClicked() {
                        isDialogShowing = false;
                        startUpload(RECONECTED_TIMEDELAY);
                    }

                    @Override
                    public void cancelClicked() {
                        isDialogShowing = false;
                        doQuit(null);
                    }
                });
    }

    /**
     * Checks the camera first, then audio. When checkPermissionRequest returns true the chain goes
     * on at once; otherwise the answer comes through onRequestPermissionsResult and doNext
     * continues from there.
     */
    private void checkPermission(int request) {
        int version = Integer.valueOf(Build.VERSION.SDK);
        Logger.i(tag, "系统版本=" + version);
        if (request == REQUEST_CAMERA) {
            Logger.i(TAG, "检查摄像头权限");
            if (checkPermissionRequest(Manifest.permission.CAMERA,
                    REQUEST_CAMERA)) {
                Logger.i(TAG, "已经有摄像头权限");
                checkPermission(REQUEST_AUDIO);
            }
        } else if (request == REQUEST_AUDIO) {
            Logger.i(TAG, "检查录音权限");
            if (checkPermissionRequest(Manifest.permission.RECORD_AUDIO,
                    REQUEST_AUDIO)) {
                Logger.i(TAG, "已经有录音权限");
                doSetupRecorder();
            }
        }
    }

    /**
     * Posts the first poll to the current thread's queue, so it runs after the present callback
     * returns rather than inside it.
     */
    private void doSetupRecorder() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getState(true, false);
            }
        });
    }

    private void doNext(int request, int[] grantResults) {
        if (request == REQUEST_CAMERA) {
            // An empty result array, as from a cancelled request, counts as denied and leads to
            // the error dialog, whose OK quits.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "检查摄像头权限通过");
                checkPermission(REQUEST_AUDIO);
            } else {
                showErrorDialog(getString(R.string.permission_camera_failed) + getString(R.string.permission_failed));
            }
        } else if (request == REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "检查录音权限通过");
                doSetupRecorder();
            } else {
                showErrorDialog(getString(R.string.permission_audio_failed) + getString(R.string.permission_failed));
            }
        }
    }

    /**
     * Skipped when quitting or when another dialog is open; its OK button goes through doQuit.
     */
    private void showErrorDialog(String msg) {
        if (!isQuit && !isDialogShowing) {
            isDialogShowing = true;
            SimpleDialog.showOkDialog(this, msg, new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isDialogShowing = false;
                    doQuit(null);
                }

                @Override
                public void cancelClicked() {
                    isDialogShowing = false;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    @Override
    public synchronized void netWorkChanged(int connectType) {
        // Acts only on a real change of type and only when no dialog is open. preNetWork is
        // updated only then, so a change seen during a dialog is acted on at the next callback.
        if (preNetWork != connectType) {
            if (!isDialogShowing) {
                preNetWork = connectType;
                showReconnectDialog(RECONECTED_TIMEDELAY);
            }
        }
    }

    private void toFinishPage() {
        // Needs the server state for the device code. It passes the event, the displayed time text
        // and that code, reports RESULT_OK, then finishes this screen.
        if (monitorItem != null) {
            Intent intent = new Intent(this, ActivityLivingResult.class);
            intent.putExtra("item", item);
            intent.putExtra("time", tvTimeLen.getText().toString());
            intent.putExtra("code", monitorItem.getEquipment_code());
            startActivity(intent);
            setResult(RESULT_OK);
            doAutoExit();
        }
    }

    /**
     * Screen off and share start stop publishing through doPause; unlock and share resume
     * reconnect through doResume. Screen on is only logged, so streaming waits for unlock.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ACTION_SHARE_START.equals(action)) { // 锁屏
                isLockedScreen = true;
                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_SCREEN_OFF");
                doPause();
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || ACTION_SHARE_RESUME.equals(action)) { // 解锁
                isLockedScreen = false;
                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_USER_PRESENT");
                doResume();
            }
        }
    }

    /**
     * Registered in code, since screen on/off broadcasts reach only receivers registered at
     * runtime.
     */
    private void registerListener() {
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(ACTION_SHARE_START);
        intentFilter.addAction(ACTION_SHARE_RESUME);
        registerReceiver(mScreenReceiver, intentFilter);
    }

    private void unregisterListener() {
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * Each call fades tv_timer in over 1000 ms, showing startTimerValue. The end callback
     * decrements it and calls again, so the display shows 3, 2, 1. When the value reaches 0 it
     * resets to 3 and sends the state request, about 3 s after confirming.
     */
    private void doStartTimer(final int state, final String isBegin) {
        tv_timer.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tv_timer.setText(String.valueOf(startTimerValue));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startTimerValue--;
                if (startTimerValue >= 1) {
                    doStartTimer(state, isBegin);
                } else {
                    startTimerValue = 3;
                    tv_timer.setVisibility(View.GONE);
                    showLoadingDialog(getString(R.string.common_waiting), false);
                    doSetState(state, isBegin);
                }
            }
        });
        tv_timer.startAnimation(animation);
    }

    private void initCheckSpeed() {
        liveSpeedPool = new LiveSpeedPool(this);
        // The pool reports a level, the event state and a count. Only counts above 4 are acted on,
        // and the pool is reset first so counting starts again.
        liveSpeedPool.setOnNetSpeedStatusChangedListener(new OnNetSpeedStatusChangedListener() {

            @Override
            public void onNetSpeedStatusChanged(int lightlevel, int liveState, int frequency) {
                Logger.i(TAG, "level == " + lightlevel + "    liveStatus == " + liveState + "   count == " + frequency);
                if (frequency > 4) {
                    liveSpeedPool.checkLiveSpeedStatusReset();
                    // While living, weak, slow and very slow levels each have their own dialog.
                    // Paused and advance states share one warning for slow or very slow.
                    if (liveState == ActivityType.TYPE_LIVING.getValue()) { // 直播中
                        if (lightlevel == LiveSpeedPool.LEVEL_WEAK) {
                            showLivingNetWeakDialog();
                        } else if (lightlevel == LiveSpeedPool.LEVEL_SLOW) {
                            showLivingNetSlowDialog();
                        } else if (lightlevel == LiveSpeedPool.LEVEL_VERY_SLOW) {
                            showLivingNetVerySlowDialog();
                        }

                    } else if (liveState == ActivityType.TYPE_PAUSE.getValue()) { // 暂停
                        if (lightlevel == LiveSpeedPool.LEVEL_VERY_SLOW || lightlevel == LiveSpeedPool.LEVEL_SLOW) {
                            showPauseTypeDialog();
                        }
                    } else if (liveState == ActivityType.TYPE_ADVANCE.getValue()) { // 待直播
                        if (lightlevel == LiveSpeedPool.LEVEL_VERY_SLOW || lightlevel == LiveSpeedPool.LEVEL_SLOW) {
                            showAdvanceTypeDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Combines the recorder's current bitrate with the server speed and the event state.
     */
    private void startCheckSpeed(double speed, int liveState) {
        liveSpeedPool.checkLiveSpeedStatus(recorder.getBitrate(), speed, liveState);
    }

    /**
     * Information only: both buttons just clear the dialog flag.
     */
    private void showAdvanceTypeDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            SimpleDialog.showOkDialog(this, "当前网络较差，直播存在风险，请检查网络。", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isDialogShowing = false;
                }

                @Override
                public void cancelClicked() {
                    isDialogShowing = false;
                }
            });
        }
    }

    /**
     * Continue keeps the paused event as it is; the second button quits through _doQuit.
     */
    private void showPauseTypeDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            SimpleDialog.showSimpleDialog(this, "当前网络较差，直播存在风险，请检查网络。", "继续", "退出", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isDialogShowing = false;
                }

                @Override
                public void cancelClicked() {
                    _doQuit();
                }
            });
        }
    }

    /**
     * Not limited to one showing, so it can return at each report while a weak level persists.
     */
    private void showLivingNetWeakDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            SimpleDialog.showOkDialog(this, "当前网络不稳定。", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isDialogShowing = false;
                }

                @Override
                public void cancelClicked() {
                    isDialogShowing = false;
                }
            });
        }
    }

    /**
     * The OK callback only closes the dialog; the second button's callback quits through _doQuit.
     */
    private void showLivingNetSlowDialog() {
        if (!isDialogShowing && !isLivingLowDialogShowed) {
            isDialogShowing = true;
            isLivingLowDialogShowed = true;
            SimpleDialog.showSimpleDialog(this, "当前网络较差影响直播，是否退出直播?", "取消", "确定", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isDialogShowing = false;
                }

                @Override
                public void cancelClicked() {
                    _doQuit();
                }
            });
        }
    }

    /**
     * Stops publishing and sets isPause before asking, so no reconnect publishes meanwhile.
     * Continue clears the pause and schedules restartPublish after 1000 ms through
     * startReconnectTimer.
     */
    private void showLivingNetVerySlowDialog() {
        if (!isDialogShowing && !isLivingVeryLowDialogShowed) {
            isDialogShowing = true;
            isLivingVeryLowDialogShowed = true;
            isPause = true;
            doStop();
            SimpleDialog.showSimpleDialog(this, "当前网络异常已停止推流，是否继续发起直播？", "继续", "退出", new DialogOkCallback() {
                @Override
                public void okClicked() {
                    isPause = false;
                    startReconnectTimer(1000);
                    isDialogShowing = false;
                }

                @Override
                public void cancelClicked() {
                    _doQuit();
                }
            });
        }
    }

    /**
     * Shown without checking isDialogShowing, so it can appear over another dialog; its OK quits
     * through _doQuit.
     */
    public void showDeviceOpenError() {
        SimpleDialog.showOkDialog(this, "手机摄像头或录音功能打开失败,请检查设备", new DialogOkCallback() {
            @Override
            public void okClicked() {
                _doQuit();
            }

            @Override
            public void cancelClicked() {

            }
        });
    }
}
