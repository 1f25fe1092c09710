/*
 * Video view around PLVideoView that plays one stored path, reports player callbacks to an
 * OnPlayerEventListener as PLAYER_STATUS_ codes, and retries after transient errors. initPlayer
 * stores the path and doStartPlay loads and starts it; doResume, doPause and doDestroy map onto
 * start, pause and stopPlayback. Recoverable error codes schedule a reconnect on a main-looper
 * handler that reloads the same path after 500 ms, and a new error replaces any reconnect still
 * waiting.
 */
package com.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

public class VideoPlayerView extends PLVideoView {

	private final static String TAG = "VideoPlayerView";
	private String mVideoPath;

	/**
	 * Message.what used by sendReconnectMessage and checked in mHandler.
	 */
	private static final int MESSAGE_ID_RECONNECTING = 0x01;
	/**
	 * Status codes handed to onEvent; of these only ERROR, COMPLETE, PREPARED, CACHE_START,
	 * CACHE_OVER and SEEK_COMPLETE are emitted here.
	 */
	public static final int PLAYER_STATUS_NOTHING = 99;
	public static final int PLAYER_STATUS_PLAYING = 100;   // 播放中
	public static final int PLAYER_STATUS_PAUSE_BY_USER = 101;   // paused by the user
	public static final int PLAYER_STATUS_PAUSE_BY_SYSTEM = 102; // paused by the system
	public static final int PLAYER_STATUS_STOP = 103;    // 停止播放
	public static final int PLAYER_STATUS_ERROR = 1004;   // 播放错误
	public static final int PLAYER_STATUS_COMPLETE = 1005;  // 播放结束
	public static final int PLAYER_STATUS_PREPARED = 1006;  // 准备播放
	public static final int PLAYER_STATUS_CACHE_START = 1007;    // 开始缓冲
	public static final int PLAYER_STATUS_CACHE_OVER = 1008;    // 缓冲结束
	public static final int PLAYER_STATUS_CACHE_PROGRESS = 1009;    // 正在缓冲
	public static final int PLAYER_STATUS_SEEK_COMPLETE = 1010;    // 拖动完成
	public static final int PLAYER_UPDATE_PROGRESS = 1011;    // 更新进度
	public static final int PLAYER_STATUS_PREPARING = 1012;    // 正在播放准备

	private OnPlayerEventListener eventListener;


    public VideoPlayerView(Context context) {
		super(context);
		init();
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	/**
	 * A val of 1 selects live-streaming mode with delay optimisation, and 0 turns both off; the
	 * timeouts are 10000 ms and the probe size 131072 bytes.
	 */
	private void setOptions(int val) {
		AVOptions options = new AVOptions();
		// the unit of timeout is ms
		options.setInteger("timeout", 10 * 1000);

		options.setInteger("get-av-frame-timeout", 10 * 1000);

		options.setInteger("probesize", 128 * 1024);

		// Some optimization with buffering mechanism when be set to 1
		options.setInteger("live-streaming", val);
		if (val == 1) {
			options.setInteger("delay-optimization", 1);
		}

		// 1 -> hw codec enable, 0 -> disable
		options.setInteger("mediacodec", 0);

		// whether start play automatically after prepared
		options.setInteger("start-on-prepared", 0);

		// A fresh AVOptions object is built and applied on every call, so no earlier settings
		// carry over.
		setAVOptions(options);
	}

	private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
			Log("onInfo: " + what + ", " + extra);
			// Codes 701 and 702 become cache start and end events; all other info codes are only
			// logged.
			if (what == 701) {
                onEvent(PLAYER_STATUS_CACHE_START);
			} else if (what == 702) {
                onEvent(PLAYER_STATUS_CACHE_OVER);
			}
			return false;
		}
	};

	private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(PLMediaPlayer mp, int errorCode) {
			// Each error code takes one of three paths: a final PLAYER_STATUS_ERROR event, a
			// silent reconnect, or, for unlisted codes, nothing beyond the log line.
			boolean isNeedReconnect = false;
			Log.e(TAG, "Error happened, errorCode = " + errorCode);
			switch (errorCode) {
				case -875574520:
					onEvent(PLAYER_STATUS_ERROR);
					break;
				case -541478725:
					onEvent(PLAYER_STATUS_ERROR);
					break;
				// This code also drops live-streaming mode before the reconnect reloads the path.
				case -2003:
					setOptions(0);
					isNeedReconnect = true;
					break;
				case -2002:
					isNeedReconnect = true;
					break;
				case -2001:
					isNeedReconnect = true;
					break;
				case -111:
					onEvent(PLAYER_STATUS_ERROR);
					break;
				case -110:
					isNeedReconnect = true;
					break;
				case -11:
					isNeedReconnect = true;
					break;
				case -5:
					isNeedReconnect = true;
					break;
				case -2:
					onEvent(PLAYER_STATUS_ERROR);
					break;
				case -1:
					onEvent(PLAYER_STATUS_ERROR);
					break;
				default:
			}
			if (isNeedReconnect) {
				sendReconnectMessage();
			}
			// Returning true marks the error as handled by this listener.
			return true;
		}
	};

	/**
	 * Bound to the main looper, so reconnects run on the UI thread whatever thread reported the
	 * error.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_ID_RECONNECTING) {
				// Reloads whatever path initPlayer stored last.
				setVideoPath(mVideoPath);
				start();
				return;
			}
		}
	};


	/**
	 * 完成播放
	 */
	private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(PLMediaPlayer plMediaPlayer) {
			Log("Play Completed !");
			onEvent(PLAYER_STATUS_COMPLETE);
		}
	};


	private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(PLMediaPlayer plMediaPlayer) {
            // Only reports readiness; playback starts through doStartPlay calling start.
            onEvent(PLAYER_STATUS_PREPARED);

		}
	};

	private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
		}
	};

	private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
			Log("onSeekComplete !");
			onEvent(PLAYER_STATUS_SEEK_COMPLETE);
		}
	};

	private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
			Log("onVideoSizeChanged: " + width + "," + height);
		}
	};


	/**
	 * Each PLMediaPlayer callback is routed to the listener fields above; buffering updates and
	 * size changes go no further than the log.
	 */
	private void initListeners(){
		setOnInfoListener(mOnInfoListener);
		setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		setOnCompletionListener(mOnCompletionListener);
		setOnSeekCompleteListener(mOnSeekCompleteListener);
		setOnPreparedListener(mOnPreparedListener);
		setOnErrorListener(mOnErrorListener);
	}

    private void init() {
		// Options start in live mode, which the -2003 error path may later switch off.
		setOptions(1);
		initListeners();
		setDisplayAspectRatio(3);
	}

	public void setOnPlayerEventListener(OnPlayerEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Only stores the path; nothing is loaded until doStartPlay or a reconnect.
	 */
	public void initPlayer(String videoPath) {
		mVideoPath = videoPath;
	}

	/**
	 * 开始播放
	 */
	public void doStartPlay() {
		// Setting the path again on each call reloads the stream before start.
		setVideoPath(mVideoPath);
		doResume();
	}


	/**
	 * 恢复播放
	 */
	public void doResume() {
		start();
	}

	/**
	 * 暂停播放
	 */
	public void doPause() {
		pause();
	}

	/**
	 * 停止播放
	 */
	public void doDestroy() {
		// A reconnect still waiting would start the stopped player again.
		mHandler.removeCallbacksAndMessages(null);
        stopPlayback();
	}


	private void sendReconnectMessage() {
		// Clearing pending messages first collapses several errors within 500 ms into a single
		// reconnect.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
	}


	/**
	 * The Intent argument is always null, and events are dropped when no listener is set.
	 */
	private void onEvent(int event) {
		if (eventListener != null)
			eventListener.onPlayerEventListener(event, null);
	}

	/**
	 * Adds the "msg-->XXXX " prefix to info-level messages under this class's tag.
	 */
	private void Log(String s) {
	    Log.i(TAG, "msg-->XXXX " + s);
	}


}
