/*
 * One round entry, with round_name and round_seq read from a parsed JSON map. A null map gives
 * null, which AppLplRule.getAppLplRule then skips.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class AppLplName {
	public String round_name;
	public int round_seq;
	
	public static AppLplName getAppLplName(Map<String, Object> map){
		if(map==null){
			return null;
		}
		AppLplName appLplName = new AppLplName();
		appLplName.round_name=JsonParser.getStringFromMap(map, "round_name");
		appLplName.round_seq=JsonParser.getIntFromMap(map, "round_seq");
		return appLplName;
	}
}
