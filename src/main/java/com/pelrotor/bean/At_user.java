/*
 * Reads a user's screen_name and int uid from a parsed JSON map, and returns null when the map is
 * null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class At_user {
	public String screen_name;
	public int uid;
	
	public static At_user getAt_user(Map<String, Object> map){
		if(map==null){
			return null;
		}
		At_user user = new At_user();
		user.screen_name=JsonParser.getStringFromMap(map, "screen_name");
		user.uid=JsonParser.getIntFromMap(map, "uid");
		return user;
	}
}
