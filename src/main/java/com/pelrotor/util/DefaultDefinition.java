/*
 * Stores and reads one integer playback definition in the private "config" SharedPreferences file
 * under "defaultdefinition".
 */
package com.pelrotor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultDefinition {

	/**
	 * 设置默认清晰度
	 * 
	 * @param de
	 *            清晰度
	 */
	public static void setDefaultDefinition(Context cxt, int de) {
		SharedPreferences sp = cxt
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("defaultdefinition", de);
		// commit() writes synchronously, so the value is on disk before the method returns.
		edit.commit();
	}

	public static int getDefaultDefinition(Context cxt) {
		SharedPreferences sp = cxt
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns 2 until a value has been saved.
		return sp.getInt("defaultdefinition", 2);
	}
}
