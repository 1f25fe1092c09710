/*
 * Wraps android.util.Log so that every message logged at info, error or warning level carries the
 * "msg-->" prefix before its text.
 */
package com.player;

import android.util.Log;

public class Logger {

	private final static String Tag="msg-->";

	public static void i(String className, String msg) {
		Log.i(className, Tag + msg);
	}

	public static void e(String className, String msg) {
		Log.e(className, Tag + msg);

	}

	public static void w(String className, String msg) {
		Log.w(className, Tag + msg);
	}
}
