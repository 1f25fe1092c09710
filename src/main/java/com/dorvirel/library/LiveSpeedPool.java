/*
 * Grades each upload speed sample against the video bitrate into one of four levels. It tells one
 * optional listener the level, a passed-through res value and how many previous consecutive
 * samples had the same level.
 */
package com.dorvirel.library;

import android.content.Context;

public class LiveSpeedPool {

	private Context mContext;
	private OnNetSpeedStatusChangedListener mListener;
	/**
	 * Starts at -1, so the first sample always counts as a level change.
	 */
	private int pre_live_level = -1;
	private int level_counts = 0;
	public static final int LEVEL_NORMAL = 1;   // 流畅
	public static final int LEVEL_WEAK = 2;     // 通畅
	public static final int LEVEL_SLOW = 3;     // 缓慢
	public static final int LEVEL_VERY_SLOW = 4;// 无法发送

	public LiveSpeedPool(Context context) {
		mContext = context;
	}

	public void setOnNetSpeedStatusChangedListener(OnNetSpeedStatusChangedListener listener) {
		mListener = listener;
	}

	private void onNetSpeedStatusChanged(int level, int res, int counts) {
		if (mListener != null) mListener.onNetSpeedStatusChanged(level, res, counts);
	}

	/** 重置连续处于同一等级的次数 */
	public void checkLiveSpeedStatusReset() {
		// Only the counter is cleared and the previous level is kept, so the next sample at that
		// level reports 1.
		level_counts = 0;
	}

	/** 检测直播上传网速 */
	public void checkLiveSpeedStatus(int video_bitrate, double bytes_ps, int res) {
		int current_live_level;
		// Expected bytes per second is the bitrate over 8. At 800000 this is 100000, so 100000 or
		// more is normal, 80000 or more weak, 70000 or more slow, and anything lower very slow.
		double expected_bytes_ps = video_bitrate / 8.0f;
		if (bytes_ps >= expected_bytes_ps) {
			current_live_level = LEVEL_NORMAL;
		} else if (bytes_ps >= expected_bytes_ps * 0.8f) {
			current_live_level = LEVEL_WEAK;
		} else if (bytes_ps >= expected_bytes_ps * 0.7f) {
			current_live_level = LEVEL_SLOW;
		} else {
			current_live_level = LEVEL_VERY_SLOW;
		}

		// A new level resets the counter to 0 and each repeat adds one, so the third identical
		// sample reports 2.
		if (pre_live_level != current_live_level) {
			level_counts = 0;
			pre_live_level = current_live_level;
		} else level_counts++;

		onNetSpeedStatusChanged(current_live_level, res, level_counts);
	}
}
