/*
 * Reads the no, seconds and url values of one video entry from a parsed JSON map; a null map
 * yields null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class VideoFlv {
	public int no;
	public int seconds;
	public String url;
	
	public static VideoFlv getVideoFlv(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VideoFlv videoFlv = new VideoFlv();
		videoFlv.no = JsonParser.getIntFromMap(map, "no");
		videoFlv.seconds = JsonParser.getIntFromMap(map, "seconds");
		videoFlv.url = JsonParser.getStringFromMap(map, "url");
		return videoFlv;
	}
}
