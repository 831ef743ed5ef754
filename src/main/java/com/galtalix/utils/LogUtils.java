/*
 * Wraps android.util.Log so that messages at verbose, debug, warning and error level all go out
 * under the single TAG.
 */
package com.galtalix.utils;

import android.util.Log;

/**
 * Log output of the app under one tag.
 */
public class LogUtils {

	private static final String TAG = "galtalix";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

}
