/*
 * Converts a parsed JSON map into a CountAll, which holds eight integer counters, each read
 * through JsonParser under a key spelled exactly like the field name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class CountAll {

	public int followers;
	public int msgs;
	public int program_subscrs;
	public int subscrs;
	public int share_notices;
	public int share_new_msgs;
	public int vod_msgs;
	public int group_msgs;
	
	/**
	 * Returns null only for a null map; otherwise it always returns a new object, and any counter
	 * not touched by the loop of getIntFromMap calls keeps the Java default of 0 until assigned.
	 */
	public static CountAll getcAll(Map<String, Object> map)
	{
		CountAll result = null;
		if (map != null) {
			result = new CountAll();
			
			result.followers = JsonParser.getIntFromMap(map, "followers");
			result.msgs = JsonParser.getIntFromMap(map, "msgs");
			result.program_subscrs = JsonParser.getIntFromMap(map, "program_subscrs");
			result.subscrs = JsonParser.getIntFromMap(map, "subscrs");
			result.share_notices = JsonParser.getIntFromMap(map, "share_notices");
			result.share_new_msgs = JsonParser.getIntFromMap(map, "share_new_msgs");
			result.vod_msgs = JsonParser.getIntFromMap(map, "vod_msgs");
			result.group_msgs = JsonParser.getIntFromMap(map, "group_msgs");
		}
		return result;
	}
}
