/*
 * Copies the state, client_url and err values from a parsed JSON map into a new StreamCallback,
 * reading all three as strings; a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class StreamCallback {
	public String state;
	public String client_url;
	public String err;
	
	public static StreamCallback getStreamCallback(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		StreamCallback callback = new StreamCallback();
		callback.state = JsonParser.getStringFromMap(map, "state");
		callback.client_url = JsonParser.getStringFromMap(map, "client_url");
		callback.err = JsonParser.getStringFromMap(map, "err");
		return callback;
	}
}
