/*
 * Reads this app's own version name and code from the package manager. Both public methods go
 * through getPackageInfo, which turns a failed lookup into null for them to replace.
 */
package com.pelrotor.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本名和版本号（来自清单）。
 */
public class Version {

	/**
	 * 读不到时为 ""。
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 读不到时为 0。
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for no extra sections of the package info; a name that cannot be found
			// returns null instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
