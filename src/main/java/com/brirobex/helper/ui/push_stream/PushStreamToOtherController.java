/*
 * Drives a camera screen that publishes a live RTMP stream to the url passed in the launching
 * intent, with bitrate, width and frame rate taken from the same extras. Setup runs the camera
 * permission check and then the audio one. The start button runs a three-step fade countdown,
 * after which startUpload calls the recorder after a delay; the first resume can also start
 * publishing directly when the network type is 1. Recorder events come back through
 * onRecorderEventListener, which starts or stops a half-second ticker for the elapsed-time display
 * and arms a 15 second reconnect on server errors. The isQuit, isPause and isLockedScreen flags
 * are shared by the lifecycle, receiver and network callbacks, and decide whether any automatic
 * start, reconnect, toast or dialog may happen.
 */
package com.brirobex.helper.ui.push_stream;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

import com.brirobex.helper.R;
import com.player.Logger;
import com.brirobex.helper.commons.Tools;
import com.brirobex.helper.dialog.SimpleDialog;
import com.brirobex.helper.enums.ActivityType;
import com.brirobex.helper.iface.DialogOkCallback;
import com.brirobex.helper.iface.NetWorkChangedListener;
import com.brirobex.helper.manager.NetWorkChangedListenerMgr;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.player.OnRecorderEventListener;
import com.player.OnRecorderViewTouched;
import com.player.RtmpPublisherView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushStreamToOtherController extends BaseFragmentActivity implements OnRecorderEventListener, NetWorkChangedListener {

    private static final String TAG = "PushStreamController";

    private final int REQUEST_CAMERA = 100;
    private final int REQUEST_AUDIO = 101;

    /**
     * Set by stop, quit, onPause and screen-off, and cleared only by doPushStart. While it is true
     * there is no automatic start, no reconnect restart, no network or error dialog and no failure
     * toast.
     */
    private boolean isQuit = false;
    /**
     * Set in doPause and cleared in doResume; while true, showReconnectDialog returns at once.
     */
    private boolean isPause = false;
    private boolean pauseByShare = false;
    private int currentCamera = 0;
    /**
     * True from the recorder's started event until a stop, error or not-open event. It decides
     * whether quitting waits for a disconnect and whether a ticker tick advances livingTime.
     */
    private boolean isLiving = false;

    /**
     * Created on the main thread during construction, so the reconnect TimerTask, which runs on
     * the Timer's own thread, reaches restartPublish on the UI thread through this handler.
     */
    private Handler reconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Releases the spent one-shot Timer and nulls the field, which lets the next server
            // error arm a fresh reconnect.
            cancelReconnectTimer();
            Logger.i(TAG, "重新启动录制页");
            // Resets the upload guard so a later startUpload is not blocked. Nothing restarts once
            // the user stopped or the screen paused (both set isQuit).
            isExecFinished = true;
            if (!isQuit) {
                recorder.restartPublish();
            }
        }
    };

    /**
     * Guard for startUpload: it is false while a delayed start is pending, so repeated triggers
     * such as resume, network changes and dialog taps collapse into one startPublish call.
     */
    private boolean isExecFinished = true;

    /**
     * Delays in milliseconds passed to startUpload: the short one for user-driven starts (dialog
     * retry, countdown end), the long one for resume and network changes.
     */
    private int DELAY_TIME_SHORT = 1000;
    private int DELAY_TIME_LONG = 1000;

    /**
     * Stream settings read from the intent extras url, bitrate, p_w and frameRate, then handed to
     * setPublisherConfig and startPublish.
     */
    private int bitrate;
    private String pushUrl;
    private int resolution;
    private int frameRate;

    private TextView tvSpeed;
    private ImageView ivStart;
    private ImageView ivStop;

    /**
     * Tick period of liveTimer in milliseconds; two ticks make one second of livingTime.
     */
    private final int LIVE_TIME_DELAY = 500;
    private Timer timer;
    private Timer liveTimer;
    private Timer reconnectTimer;
    private RtmpPublisherView recorder;

    private CheckBox cbLight;
    private CheckBox cbVoice;

    private Button streamStatus;

    private View pauseStopView;
    private ImageView ivRedDot;
    private TextView tvTimeLen;

    // 直播时间
    private int livingTime;
    private ImageView iv_focus;
    private TextView tv_timer;
    /**
     * Countdown value shown by AlphaAnimator; it steps 3, 2, 1 and is reset to 3 after each run.
     */
    private int startTimerValue = 3;

    /**
     * Runs on each liveTimer tick. The red dot blinks every 500 ms, and livingTime grows only on
     * the visible-to-hidden step, once per two ticks, so it counts whole seconds: four ticks
     * starting from a visible dot add 2. Nothing here resets livingTime, so it keeps adding up
     * across restarts on this screen.
     */
    Handler updateTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ivRedDot.getVisibility() == View.VISIBLE) {
                if (isLiving) {
                    livingTime++;
                }
                ivRedDot.setVisibility(View.INVISIBLE);
            } else {
                ivRedDot.setVisibility(View.VISIBLE);
            }
            tvTimeLen.setText(Tools.getTimeBySecond(livingTime));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_stream_to_other_controller);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setUpViews() {
        // Reads the stream settings from the launching intent; the extras bundle must be present,
        // and int keys that are missing read as 0.
        Bundle bundle = getIntent().getExtras();
        pushUrl = bundle.getString("url");
        bitrate = bundle.getInt("bitrate");
        resolution = bundle.getInt("p_w");
        frameRate = bundle.getInt("frameRate");

        tvSpeed = findViewById(R.id.tv_speed);
        ivStart = findViewById(R.id.iv_push_start);
        ivStop = findViewById(R.id.iv_push_stop);

        cbLight = findViewById(R.id.cb_light);
        cbVoice = findViewById(R.id.cb_voice_switch);
        streamStatus = findViewById(R.id.btn_status);

        recorder = (RtmpPublisherView) findViewById(R.id.recorder_view);
        pauseStopView = findViewById(R.id.ll_pause_stop);
        ivRedDot = findViewById(R.id.iv_red_doc);
        tvTimeLen = findViewById(R.id.tv_time);

        iv_focus = findViewById(R.id.do_focus);
        tv_timer = findViewById(R.id.tv_timer);

        // The config is applied before the deferred permission check and before any publish call.
        recorder.setPublisherConfig(bitrate, resolution, frameRate);

        initCamera();

        cbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the recorder reports that the light is not on, the box is forced back to
                // unchecked so it mirrors the real state.
                boolean isOn = recorder.setFlashLightOn(isChecked);
                if (!isOn) {
                    cbLight.setChecked(false);
                }
            }
        });

        recorder.setEventListener(this);

        cbVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked voice box means the microphone is muted.
                recorder.setMicrophoneMute(isChecked);
            }
        });
        recorder.setOnRecorderViewTouched(new OnRecorderViewTouched() {

            @Override
            public void recorderViewTouched(MotionEvent e) {
                iv_focus.setVisibility(View.VISIBLE);
                float x = e.getX();
                float y = e.getY();
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the focus marker on the touch point by subtracting half its size: a tap
                // at (400, 300) with an 80 by 80 marker gives a left margin of 360 and a top
                // margin of 260.
                layout.topMargin = (int) (y - iv_focus.getHeight() / 2);
                layout.leftMargin = (int) (x - iv_focus.getWidth() / 2);
                iv_focus.setLayoutParams(layout);
                doAnimation();
            }
        });
        // Registered here and removed in doDestroy; from now on netWorkChanged can trigger silent
        // start attempts.
        NetWorkChangedListenerMgr.getInstance().addNetWorkChangedListener(this);
    }

    @Override
    public void setUpData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same quit path as the quit button, so a live stream is stopped
            // before the screen closes.
            _doQuit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first. While isQuit is still false and the network
        // type is 1, this starts publishing with a loading dialog after DELAY_TIME_LONG. Once
        // onPause has set isQuit, the call returns early and a new start needs the start button.
        doResume();
        super.onResume();
    }

    private void doResume() {
        isPause = false;
        showReconnectDialog(false, DELAY_TIME_LONG);
    }

    @Override
    protected void onDestroy() {
        doDestroy();
        // Drops any pending reconnect so no restartPublish is scheduled after the recorder has
        // been destroyed.
        cancelReconnectTimer();
        super.onDestroy();
    }

    private void doDestroy() {
        // Shared by onDestroy and the delayed quit path; it tears down the network listener, the
        // recorder and the screen receiver, the receiver only if it was registered.
        NetWorkChangedListenerMgr.getInstance().removeNetWorkChangedListener(this);
        if (null != recorder) {
            recorder.doDestroy();
        }
        unregisterListener();
    }

    /**
     * 聚焦动画
     */
    private void doAnimation() {
        // Shrinks the marker from 1.3 times to normal size about its own centre over 200 ms.
        ScaleAnimation animation =
                new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Each tap restarts the 1.5 second hide countdown.
                doHideTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        iv_focus.startAnimation(animation);
    }

    private void doHideTimer() {
        // Cancelling the previous Timer drops its pending hide, so the marker stays visible for
        // 1.5 s after the latest tap rather than the first.
        if (null != timer) {
            timer.cancel();
        }
        final Timer hideTimer = new Timer();
        timer = hideTimer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Only this task's own timer: a tap meanwhile has put a new one in the field.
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

    @Override
    protected void onPause() {
        doPause();
        super.onPause();

    }

    private void doPause() {
        // isQuit is set too, so a later resume does not restart publishing on its own; publishing
        // stops right away.
        isPause = true;
        isQuit = true;
        doPauseRtmp();
    }

    private void initCamera() {
        // Posting defers the permission chain until setUpViews has returned and the views and
        // recorder config are in place.
        new Handler().post(new Runnable() {
            public void run() {
                checkPermission(REQUEST_CAMERA);
            }
        });
    }

    /**
     * 停止推流发布
     */
    public void doPushStop(View view) {
        doToast("视频发布结束");
        // Marking quit first means any stopped event that follows shows no failure toast, and no
        // pending reconnect restarts the stream.
        isQuit = true;
        doPauseRtmp();
    }

    /**
     * 开始推流发布
     */
    public void doPushStart(View view) {
        // Clearing isQuit re-enables automatic reconnects, network dialogs and failure toasts;
        // publishing itself starts only after the countdown.
        isQuit = false;
        doStartTimer();
    }

    public void doQuit(View view) {
        isQuit = true;
        _doQuit();
    }

    private synchronized void _doQuit() {
        isQuit = true;
        // While live, the stream is stopped at once and the screen closes 800 ms later behind a
        // loading dialog; otherwise the screen closes immediately.
        if (isLiving) {
            showLoadingDialog("您的推流已断开", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            // The recorder and listeners are released before finish; onDestroy
                            // will run doDestroy again.
                            doDestroy();
                            finish();
                        }
                    });
                }
            }, 800);
            doPauseRtmp();
        } else {
            finish();
        }
    }

    private void doPauseRtmp() {
        // Stops publishing and resets the timer display and buttons to the not-live state without
        // waiting for a recorder event.
        recorder.doStopPublishRtmp();
        stopLoopTimer();
    }

    public void doSwitchCamera(View view) {
        recorder.switchCamera();
    }

    private void showStatus(int type) {
        // Only the advance and living types change the button; any other value leaves it as it is,
        // though setButtonStatus is still called.
        if (type == ActivityType.TYPE_ADVANCE.getValue()) {
            streamStatus.setText(R.string.main_activity_stop);
            streamStatus.setBackgroundResource(R.drawable.btn_green_shape);
        } else if (type == ActivityType.TYPE_LIVING.getValue()) {
            streamStatus.setText(R.string.main_activity_pushing);
            streamStatus.setBackgroundResource(R.drawable.btn_red_shape);
        }
        setButtonStatus(type);
    }

    @Override
    public void onRecorderEventListener(int event) {
        Logger.i(TAG, "MediaRecorderView.EVENT " + event);
        // Every event closes the loading dialog opened by startUpload or _doQuit, whatever the
        // outcome.
        closeLoadingDialog();
        if (event == RtmpPublisherView.EVENT_RECORDER_STARTED) {
            isLiving = true;
            // The live ticker starts only if none is running, so repeated started events do not
            // double the count.
            startLoopTimer();
            showStatus(ActivityType.TYPE_LIVING.getValue());
            Logger.i(TAG, "MediaRecorderView.EVENT_RECORDER_STARTED");
        } else if (event == RtmpPublisherView.EVENT_RECORDER_STOPPED) {
            Logger.i(TAG, "MediaRecorderView.EVENT_RECORDER_STOPPED");
            isLiving = false;
            stopLoopTimer();
            // stopLoopTimer has already shown the stopped state; showError adds a toast unless the
            // user quit.
            showError();
        } else if (event == RtmpPublisherView.EVENT_RECORDER_UNKNOWN_ERROR) {
            Logger.i(TAG, "MediaRecorderView.EVENT_RECORDER_UNKNOWN_ERROR");
            isLiving = false;
            stopLoopTimer();
            showError();
        } else if (event == RtmpPublisherView.EVENT_RECORDER_NOT_OPEN) {
            Logger.i(TAG, "MediaRecorderView.EVENT_RECORDER_NOT_OPEN");
            isLiving = false;
            // Not-open resets the state without a toast.
            stopLoopTimer();
        } else if (event == RtmpPublisherView.EVENT_NETWORK_TOO_WEAK) {
            // A weak network or a ready-to-connect event retries silently with no delay, subject
            // to the quit, pause and lock guards and the network type check.
            showReconnectDialog(true, 0);
        } else if (event == RtmpPublisherView.EVENT_ERROR_FROM_SERVER) {//连接断开
            // A server disconnect schedules restartPublish 15 s later; a second error inside that
            // window adds nothing.
            startReconnectTimer();
            sendUMengEvent("reconnect");
        } else if (event == RtmpPublisherView.EVENT_READY_TO_CONNECT) {
            showReconnectDialog(true, 0);
        }
    }

    private void startReconnectTimer() {
        // The null check keeps at most one pending reconnect; only cancelReconnectTimer clears the
        // field.
        if (null == reconnectTimer) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    reconnectHandler.sendEmptyMessage(0);
                }
            }, 15000);
        }
    }

    private void cancelReconnectTimer() {
        if (null != reconnectTimer) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    private void showError() {
        // No toast after a user stop, quit or pause.
        if (!isQuit) {
            doToast("连接服务器失败，请重连");
        }
        showStatus(ActivityType.TYPE_ADVANCE.getValue());
    }

    private void setButtonStatus(int value) {
        if (value == ActivityType.TYPE_LIVING.getValue()) {
            ivStart.setVisibility(View.GONE);
            ivStop.setVisibility(View.VISIBLE);
        } else if (value == ActivityType.TYPE_ADVANCE.getValue()) {
            ivStart.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
        }
    }

    private void startUpload(final boolean isSilent, final int delayTime) {
        // Example: a resume and a network change within the same second give one publish call,
        // because the second call finds the guard false and returns. The flag is reset after
        // startPublish runs or by the reconnect handler, but not when the activity is already
        // finishing.
        if (isExecFinished) {
            isExecFinished = false;
            if (!isSilent) {
                showLoadingDialog("视频正在发布", true);
            }
            // isSilent only decides whether the loading dialog appears; the recorder call is the
            // same either way.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _doStartUpload(isSilent);
                }
            }, delayTime);
        }
    }

    private synchronized void _doStartUpload(final boolean isSilent) {
        // Skips publishing once the screen is closing, for example when quit was pressed during
        // the delay.
        if (!isFinishing()) {
            recorder.startPublish(pushUrl);
            isExecFinished = true;
        }
    }

    private void startLoopTimer() {
        startLiveTimer();
    }

    private void stopLoopTimer() {
        // Besides stopping the ticker, this puts the button and icons into the not-live state.
        showStatus(ActivityType.TYPE_ADVANCE.getValue());
        closeLiveTimer();
    }

    /**
     * 推流时间
     */
    private void startLiveTimer() {
        // Fixed-rate 500 ms ticks after a 500 ms first delay; the Timer thread only posts to
        // updateTimerHandler, which changes the views on the UI thread.
        if (liveTimer == null) {
            liveTimer = new Timer();
            liveTimer.schedule(new TimerTask() {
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

    private synchronized void showReconnectDialog(final boolean isSilent, final int timeDelay) {
        // Automatic starts are refused while quit, paused, locked or paused for sharing.
        if (isQuit || isPause || isLockedScreen || pauseByShare) {
            return;
        }
        int netType = NetWorkChangedListenerMgr.getInstance().getNetworkConnectType(this);
        // Only network type 1 starts directly; every other type asks the user through
        // showNetWorkDialog.
        if (netType == 1) {
            startUpload(isSilent, timeDelay);
        } else {
            showNetWorkDialog(netType);
        }
    }

    private synchronized void showNetWorkDialog(int type) {
        // isDialogShowing keeps a single network or error dialog open at a time; either button
        // clears it.
        if (isQuit || isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        String message = null;
        // Types 3, 2 and 4 each pick a message resource; any other type leaves message null.
        if (type == 3) {
            message = getString(R.string.net_3g_4g);
        } else if (type == 2) {
            message = getString(R.string.net_error);
        } else if (type == 4) {
            message = getString(R.string.net_gprs);
        }

        SimpleDialog.showSimpleDialog(this, message, getString(R.string.push_reconnect),
                getString(R.string.push_quit), new DialogOkCallback() {

                    @Override
                    public void okClicked() {
                        isDialogShowing = false;
                        // Retry shows the loading dialog and starts after DELAY_TIME_SHORT without
                        // checking the network type again.
                        startUpload(false, DELAY_TIME_SHORT);
                    }

                    @Override
                    public void cancelClicked() {
                        isDialogShowing = false;
                        // Giving up runs the full quit path.
                        doQuit(null);
                    }
                });
    }

    private void checkPermission(int requestCode) {
        // The SDK level is only logged.
        int version = Integer.valueOf(android.os.Build.VERSION.SDK);
        Logger.i(tag, "系统版本=" + version);

        if (requestCode == REQUEST_CAMERA) {
            Logger.i(TAG, "检查摄像头权限");
            // Camera is checked before audio, and the recorder step runs only after both. When
            // checkPermissionRequest returns true the chain goes on here; otherwise it continues
            // from onRequestPermissionsResult through doNext with the same request code.
            if (checkPermissionRequest(Manifest.permission.CAMERA, REQUEST_CAMERA)) {
                Logger.i(TAG, "已经有摄像头权限");
                checkPermission(REQUEST_AUDIO);
            }
        } else if (requestCode == REQUEST_AUDIO) {
            Logger.i(TAG, "检查录音权限");
            if (checkPermissionRequest(Manifest.permission.RECORD_AUDIO, REQUEST_AUDIO)) {
                Logger.i(TAG, "已经有录音权限");
                doSetupRecorder();
            }
        }
    }

    private void doSetupRecorder() {
    }

    private void doNext(int requestCode, int[] grantResults) {
        // an interrupted permission request delivers an empty result array
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // A camera denial stops the chain before audio is asked for; each denial shows a dialog
        // whose ok button quits the screen.
        if (requestCode == REQUEST_CAMERA) {
            if (granted) {
                Logger.i(TAG, "检查摄像头权限通过");
                checkPermission(REQUEST_AUDIO);
            } else {
                showErrorDialog(getString(R.string.permission_camera_failed) + getString(R.string.permission_failed));
            }
        } else if (requestCode == REQUEST_AUDIO) {
            if (granted) {
                Logger.i(TAG, "检查录音权限通过");
                doSetupRecorder();
            } else {
                showErrorDialog(getString(R.string.permission_audio_failed) + getString(R.string.permission_failed));
            }
        }
    }

    private boolean isDialogShowing = false;

    private void showErrorDialog(String msg) {
        // Suppressed after quit or pause, and while another dialog is open.
        if (isQuit || isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        SimpleDialog.showOkDialog(this, msg, new DialogOkCallback() {

            @Override
            public void okClicked() {
                isDialogShowing = false;
                doQuit(null);
            }

            @Override
            public void cancelClicked() {
                // Cancel only dismisses the dialog; the screen stays open without the missing
                // permission.
                isDialogShowing = false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private int reconnectionTimes = 0;
    private int preNetWork = 0;

    @Override
    public synchronized void netWorkChanged(int status) {
        // Repeated reports of the same status are ignored. While a dialog is open the change is
        // dropped without updating preNetWork, so the same status arriving after the dialog closes
        // still triggers a silent retry after DELAY_TIME_LONG.
        if (preNetWork != status) {
            if (!isDialogShowing) {
                preNetWork = status;
                showReconnectDialog(true, DELAY_TIME_LONG);
            }
        }
    }


    private void toFinishPage() {
        finish();
    }


    private ScreenBroadcastReceiver mScreenReceiver;
    private final String ACTION_SHARE_START = "ACTION_SHARE_START";
    private final String ACTION_SHARE_RESUME = "ACTION_SHARE_RESUME";

    /**
     * 注册广播
     */
    private void registerListener() {
        // Listens for screen on and off, user unlock and the two share actions; unregisterListener
        // in doDestroy releases the receiver.
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_SHARE_START);
        filter.addAction(ACTION_SHARE_RESUME);
        registerReceiver(mScreenReceiver, filter);
    }

    private void unregisterListener() {
        if (null != mScreenReceiver) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    /**
     * 该broadcastReceiver负责接收锁屏，解锁，分享时回到程序事件
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ACTION_SHARE_START.equals(action)) {
                // Screen-off and share start pause like onPause does, stopping the stream and
                // setting isQuit.
                isLockedScreen = true;
                doPause();
                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || ACTION_SHARE_RESUME.equals(action)) {
                // doResume clears isPause, but the isQuit set by the earlier pause still makes its
                // start attempt return early.
                isLockedScreen = false;

                Logger.i(TAG, "ScreenBroadcastReceiver ACTION_USER_PRESENT");
                doResume();
            }
        }
    }

    /**
     * Set while the screen is off or sharing is in progress; blocks showReconnectDialog.
     */
    private boolean isLockedScreen = false;

    private void reBackToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(50);
        for (int i = 0; i < task_info.size(); i++) {
            ActivityManager.RunningTaskInfo info = task_info.get(i);
            if (getPackageName().equals(info.topActivity.getPackageName())) {
                am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }


    private void moveBackground() {
        doDestroy();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PushStreamToOtherController.this, PushStreamToOtherController.class);
                intent.putExtra("camera", currentCamera);
                startActivityForResult(intent, 0);
                finish();
            }
        }, 500);
    }

    /**
     * 采用动画方式 实现开始倒计时
     * <p>
     * 1.点击开始推流
     * 1.5 获取要显示的数字，采用value-1的方法
     * 2.设置动画,完成后调用这个方法
     * 3.递归结束后设置隐藏控件，重置控制变量
     * 4.开始执行推流
     */

    private void doStartTimer() {

        // Each call fades the countdown text in over 1000 ms; AlphaAnimator shows the current
        // value when the fade starts and calls back here until the value reaches zero.
        tv_timer.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new AlphaAnimator());
        tv_timer.startAnimation(alphaAnimation);

    }

    /**
     * Listener that advances the countdown after each fade and starts publishing when it ends.
     */
    class AlphaAnimator implements Animation.AnimationListener {


        @Override
        public void onAnimationStart(Animation animation) {
            tv_timer.setText(String.valueOf(startTimerValue));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Trace: the values 3, 2 and 1 are shown. After the third fade the value drops to 0,
            // the text hides, the counter resets to 3 and publishing starts DELAY_TIME_SHORT
            // later, about 4 s after the tap.
            startTimerValue -= 1;
            if (startTimerValue >= 1) {
                doStartTimer();
            } else {
                tv_timer.setVisibility(View.GONE);
                startTimerValue = 3;
                startUpload(false, DELAY_TIME_SHORT);
            }
        }

    }

}
