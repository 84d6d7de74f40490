/*
 * Reads the code, desc and success fields of a response envelope from a parsed JSON map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class NeoResponse {
	public int code; //错误码
	public String desc;
	public Boolean success;
	public Object data;

	public static NeoResponse getNeoResponse(Map<String, Object> map) {
		if (null == map)
			return null;
		NeoResponse response = new NeoResponse();
		response.code = JsonParser.getIntFromMap(map, "code");
		response.desc = JsonParser.getStringFromMap(map, "desc");
		// success is a Boolean object. getNeoResponse does not fill data, so data stays null.
		response.success = JsonParser.getBooleanFromMap(map, "success");
		return response;
	}
}
