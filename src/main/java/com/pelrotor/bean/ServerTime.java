/*
 * Wraps the server's current time, read as a long from the server_current_time key. A null map
 * yields null instead.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ServerTime {
	public long	server_current_time;
	
	/**
	 * 数据结构
	 * 
	 */
	public static ServerTime getServerTime(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		ServerTime toReturn = new ServerTime();
		
		toReturn.server_current_time = JsonParser.getLongFromMap(json,
				"server_current_time");
		
		return toReturn;
	}
	
}
