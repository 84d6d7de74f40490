/*
 * Copies five string fields from a parsed JSON map into a WeChat object, returning null when the
 * map itself is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class WeChat {

	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	
	public static WeChat getWeChat(Map<String,Object> map){
		if(null==map)
			return null;
		
		WeChat w = new WeChat();
		w.access_token = JsonParser.getStringFromMap(map, "access_token");
		// expires_in is stored as a String, not a number, so callers that need a number must parse
		// it first.
		w.expires_in = JsonParser.getStringFromMap(map, "expires_in");
		w.refresh_token = JsonParser.getStringFromMap(map, "refresh_token");
		w.openid = JsonParser.getStringFromMap(map, "openid");
		w.scope = JsonParser.getStringFromMap(map, "scope");
		
		return w;
	}
}
