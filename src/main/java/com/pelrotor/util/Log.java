/*
 * Logging front end that forwards to android.util.Log or System.out only when
 * MainApplication.isLog is true, so turning that flag off silences every call routed through here.
 */
package com.pelrotor.util;

import cn.ralretix.android.MainApplication;

public class Log {

	public static void i(String Tag, String Text) {
		if (MainApplication.isLog) {
			// Any exception from the platform logger is swallowed so a logging call can never
			// break the caller.
			try {
				android.util.Log.i(Tag, Text);
			} catch (Exception e) {
			}
		}
	}

	public static void e(String Tag, String Text) {
		if (MainApplication.isLog) {
			try {
				android.util.Log.e(Tag, Text);
			} catch (Exception e) {
			}
		}
	}

	public static void d(String Tag, String Text) {
		if (MainApplication.isLog) {
			try {
				android.util.Log.d(Tag, Text);
			} catch (Exception e) {
			}
		}
	}

	public static void print(String Text) {
		if (MainApplication.isLog) {
			// Unlike the tag-based methods, print and println have no try block.
			System.out.print(Text);
		}
	}

	public static void println(String Text) {
		if (MainApplication.isLog) {
			System.out.println(Text);
		}
	}
	/**
	 * 判断是否为正式包
	 */
	public static boolean isOfficial() {
		return false;
	}
}
