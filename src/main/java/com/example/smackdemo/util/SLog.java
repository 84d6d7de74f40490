/*
 * Wraps android.util.Log so that every line goes out under one shared tag, prefixed with the
 * caller's tag, and only while isTest is true.
 */
package com.example.smackdemo.util;

import android.util.Log;

public class SLog {
	private static final boolean isTest = true;
	private static final String TAG="SmackDemo";

	public static void i(String tag,String msg) {
		if (isTest) {
			Log.i(TAG, tag+"==>"+msg);

		}
	}

	public static void e(String tag,String msg) {
		if (isTest) {
			Log.e(TAG, tag+"==>"+msg);

		}
	}
}
