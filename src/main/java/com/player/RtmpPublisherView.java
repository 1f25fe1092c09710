/*
 * Camera preview view that captures and pushes an RTMP stream through TXLivePusher, turning the
 * pusher's numeric push events into this class's EVENT_ codes for an OnRecorderEventListener.
 * Construction configures the pusher and starts the camera preview; startPublish begins pushing
 * and remembers the URL for restartPublish. Push callbacks do not reach the listener directly:
 * they post messages to mEventHandler, which calls the listener on that handler's thread. The stop
 * paths clear the push listener, so startPublish and doResume register it again before pushing
 * continues.
 */
package com.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class RtmpPublisherView extends TXCloudVideoView {

	/**
	 * Tracks which camera is selected; switchCamera flips it, and setFlashLightOn refuses the
	 * flash while it is true.
	 */
	private boolean mFrontCamera = false;
	/**
	 * Bitrate set at construction and again on the hardware-encoding fallback; getBitrate always
	 * returns this value, even after setPublisherConfig changes the pusher's bitrate.
	 */
	final private int        BITRATE    = 800;
	private OnRecorderEventListener eventListener;

	/**
	 * Codes passed as Message.what to mEventHandler and handed unchanged to
	 * OnRecorderEventListener; only STARTED, UNKNOWN_ERROR, NOT_OPEN, NETWORK_TOO_WEAK,
	 * AUDIO_NOT_OPEN and NETWORK_DISCONNECTED are posted here.
	 */
	public static final int EVENT_RECORDER_STARTED       = 0;
	public static final int EVENT_RECORDER_STOPPED       = 1;
	public static final int EVENT_RECORDER_UNKNOWN_ERROR = 2;
	public static final int EVENT_RECORDER_NOT_OPEN      = 3;
	public static final int EVENT_LIBRARY_LOADED         = 4;
	public static final int EVENT_NETWORK_ERROR          = 5;
	public static final int EVENT_NETWORK_TOO_WEAK       = 6;
	public static final int EVENT_SERVER_REFUSE          = 7;
	public static final int EVENT_SERVER_CONNECT_TIMEOUT = 8;
	public static final int EVENT_ERROR_FROM_SERVER      = 9;
	public static final int EVENT_READY_TO_CONNECT       = 10;
	public static final int EVENT_AUDIO_NOT_OPEN         = 11;
	public static final int EVENT_NETWORK_DISCONNECTED   = 12;

	private boolean  isFlashLightOn = false;
	private String   publishUrl;
	private Context  mContext;

    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;


    private static final String TAG = "RtmpPublisherView";
	private OnRecorderViewTouched touchedListener;
	private HashMap<Integer, Integer> resolutions = new HashMap<>();

	private Handler mEventHandler;

	/**
	 * Running count of push event 1101, read and reset only by netBusy.
	 */
	private int netBusyCount = 0;
    private boolean isMute = false;

    public RtmpPublisherView(Context context) {
		super(context);
		mContext = context;

		initPublisher();
	}
    public RtmpPublisherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initPublisher();

	}

	/**
	 * The handler is created before setListener runs, because push callbacks post to mEventHandler
	 * and would fail on a null handler.
	 */
	public void initPublisher() {
		setKeepScreenOn(true); // 保持屏幕常亮

		// Called before mLivePusher exists; it only needs mContext for the AudioManager.
		setMicrophoneMute(false); // 取消麦克风静音

		initEventHandler();

		mLivePusher = new TXLivePusher(mContext);
		mLivePushConfig = new TXLivePushConfig();
        setUseBeautyView(false);

        disableLog(true);

		/// 基础配置 //////
		mLivePushConfig.setCustomModeType(0);
		mLivePushConfig.setPauseFlag(3);
		/// 视频相关配置
        mLivePushConfig.setVideoResolution(2);
        mLivePushConfig.setAutoAdjustBitrate(false);
		mLivePushConfig.setVideoBitrate(BITRATE);
		mLivePushConfig.setVideoFPS(15);
		mLivePushConfig.setFrontCamera(mFrontCamera);

		//// 美颜配置 //////
		mLivePushConfig.setBeautyFilter(0, 0);


		mLivePushConfig.setHomeOrientation(0);
		/// 触摸聚焦配置
		mLivePushConfig.setTouchFocus(false);
		/// 推流失败重试配置
     	mLivePushConfig.setConnectRetryCount(5);//重试5次
		mLivePushConfig.setConnectRetryInterval(2);
		/// 其他高级配置
		mLivePushConfig.setVideoEncodeGop(2);
		mLivePushConfig.setHardwareAcceleration(true);//开启硬编码

		// The configuration must be applied before startCameraPreview so the preview opens with
		// the chosen camera, resolution and bitrate.
		mLivePusher.setConfig(mLivePushConfig);
		mLivePusher.startCameraPreview(this);
		setListener();
		// Only ACTION_DOWN is forwarded, and returning false leaves the touch unconsumed so other
		// handling still receives it.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (touchedListener != null) {
						touchedListener.recorderViewTouched(event);
					}
				}
				return false;
			}
		});
	}
    /**
     * 设置直播推流配置
     */
    public void setPublisherConfig(int bitrate,int resolution, int frameRate) {

		resolutions.put(720, 1280);
		resolutions.put(1080, 1920);
		resolutions.put(480, 640);
		// Resolutions other than 720, 1080 or 480 leave the current resolution unchanged, while
		// bitrate and FPS are always updated; for example 360 changes only those two.
		mLivePushConfig.setVideoBitrate(bitrate);
		if(resolution==720){
            mLivePushConfig.setVideoResolution(1);
		}else if(resolution==1080){
            mLivePushConfig.setVideoResolution(2);
		}else if(resolution==480){
            mLivePushConfig.setVideoResolution(0);
		}

		mLivePushConfig.setVideoFPS(frameRate);//FPS设置
		// Changes to mLivePushConfig take effect only once the config is passed to the pusher
		// again.
		mLivePusher.setConfig(mLivePushConfig);
	}

    public void setOnRecorderViewTouched(OnRecorderViewTouched touchedListener) {
		this.touchedListener = touchedListener;
	}

    /**
     * Each call installs a new anonymous listener, replacing any earlier one or the null set by
     * the stop paths.
     */
    private void setListener() {
        mLivePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                Logger.i(TAG, "错误码 " + event);
				// 直播失败处理
				if (event < 0) {
					// 直播推流断开
					if (event == -1307) {
						mEventHandler.sendEmptyMessage(EVENT_NETWORK_DISCONNECTED);
					} else if(event == -1301){
						mEventHandler.sendEmptyMessage(EVENT_RECORDER_NOT_OPEN);
					} else if(event == -1302){
						mEventHandler.sendEmptyMessage(EVENT_AUDIO_NOT_OPEN);
					}
					else {
						mEventHandler.sendEmptyMessage(EVENT_RECORDER_UNKNOWN_ERROR);
					}
				}
				// 切换硬编码或软编码
                if (event == 1103) {
                    Log.d(TAG, "当前机型不支持视频硬编码");
					mLivePushConfig.setVideoResolution(0);
					mLivePushConfig.setVideoBitrate(BITRATE);
                    mLivePushConfig.setHardwareAcceleration(false);
                    mLivePusher.setConfig(mLivePushConfig);
                }
                // 通知直播录制器已启动
				if (event == 1002) {
					mEventHandler.sendEmptyMessage(EVENT_RECORDER_STARTED);
				} else if (event == 1101) {
					netBusy();
				}
			}

			@Override
			public void onNetStatus(Bundle bundle) {

			}
		});
	}

	/**
	 * Only the sixth 1101 event raises EVENT_NETWORK_TOO_WEAK and resets the count, so events one
	 * to five stay silent and the seventh starts a new round; nothing else resets the count, so
	 * the six need not come in a row.
	 */
	private void netBusy() {
		netBusyCount++;
		if (netBusyCount > 5) {
			netBusyCount = 0;
			mEventHandler.sendEmptyMessage(EVENT_NETWORK_TOO_WEAK);
		}
	}

    private void initEventHandler() {
		// The no-argument Handler binds to the looper of the thread that constructs the view, so
		// listener calls arrive on that thread.
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Logger.i(TAG, "MediaRecorderView.EVENT " + msg.what);
				if (eventListener != null) {
					eventListener.onRecorderEventListener(msg.what);
				}
				super.handleMessage(msg);
			}
		};
	}

	public void setEventListener(OnRecorderEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void switchCamera() {
		// The flag flips first: while pushing, the pusher switches live; otherwise the new camera
		// is written into the config for the next start.
		mFrontCamera = !mFrontCamera;
		if (mLivePusher.isPushing()) {
			mLivePusher.switchCamera();
		} else {
			mLivePushConfig.setFrontCamera(mFrontCamera);
			mLivePusher.setConfig(mLivePushConfig);
		}
	}

	/**
	 * 暂停推流
	 */
	public void doPause() {
		// Pausing is followed by a full stop that also detaches the push listener, so after
		// doPause only startPublish or doResume brings events back.
		if (mLivePusher != null) {
			mLivePusher.pausePusher();
			doStopPublishRtmp();
		}
	}


	/**
	 * 停止推流
	 */
	public void doStop() {
		// onPause on the view comes before the pusher is paused and stopped.
		onPause();
		doPause();
	}

	/**
	 * 恢复推流
	 */
	public void doResume() {
		// The listener is registered again because doPause cleared it; the preview restarts before
		// the pusher resumes.
		onResume();
		if (mLivePusher != null) {
			setListener();
			mLivePusher.startCameraPreview(this);
			mLivePusher.resumePusher();

		}
	}

	/**
	 * 销毁推流器
	 */

	public void doDestroy() {
		// Unlike doStopPublishRtmp, this also stops the camera preview and hides the view before
		// onDestroy.
		_stopPublishRtmp();
		if(mLivePushConfig != null) {
			mLivePushConfig.setPauseImg(null);
		}
		setMicrophoneMute(false);
		onDestroy();
	}

	/**
	 * 停止推流
	 */
	private void _stopPublishRtmp() {
		mLivePusher.stopCameraPreview(true);
		mLivePusher.setPushListener(null);
		mLivePusher.stopPusher();
		setVisibility(View.GONE);
	}


	/**
	 * 停止推流
	 */
	public void doStopPublishRtmp() {
		// Detaching the listener first keeps events raised during stopPusher from reaching the
		// handler.
		mLivePusher.setPushListener(null);
		mLivePusher.stopPusher();
	}


	public int getBitrate() {
        return BITRATE;
	}


	/**
	 * 开始推流
	 */
	public void startPublish(String url) {
		// The URL is stored only when a pusher exists, so restartPublish reuses the last URL that
		// actually started a push.
		if (mLivePusher != null) {
			setListener();
			publishUrl = url;
			mLivePusher.startPusher(url);
		}
	}

	/**
	 * 重新推流
	 */
	public void restartPublish() {
		// Null or empty URL means nothing was published yet, so the call does nothing.
		if (publishUrl != null && !("".equals(publishUrl))) {
			startPublish(publishUrl);
		}
	}

	/**
	 * 操作闪光灯
	 */
	public boolean setFlashLightOn(boolean on) {
		// Front camera returns false and records the flash as off without asking the pusher;
		// otherwise the state follows the pusher's result.
		if (mLivePusher != null) {
			if(mFrontCamera){
				isFlashLightOn = false;
				return false;
			}
			if (mLivePusher.turnOnFlashLight(on)) {
				isFlashLightOn = on;
				return true;
			} else {
				isFlashLightOn = false;

			}
		} else {
			isFlashLightOn = false;
		}
		return false;
	}

	/**
	 * 获取闪光灯状态
	 */
	public boolean isFlashLightOn() {
		return isFlashLightOn;
	}

    /**
     * The audio mode is switched to MODE_IN_COMMUNICATION only while the mute is applied, then
     * restored to whatever mode was active before.
     */
    public void setMicrophoneMute(boolean isMute) {
        this.isMute = isMute;
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int curMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(isMute);
        audioManager.setMode(curMode);
    }
}
