/*
 * Reports whether the given context's current resource configuration is in landscape orientation.
 */
package com.baidu.recorder.util;

import android.content.Context;
import android.content.res.Configuration;

/** 横竖屏 */
public class OrientationUtils {
	
	/** 是否横屏 */
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
