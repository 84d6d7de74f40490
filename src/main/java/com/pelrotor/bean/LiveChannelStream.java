/*
 * Turns one element of a stream list, given as a decoded JSON map, into a LiveChannelStream;
 * LiveChannelStreams calls it for each element of its "streams" array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class LiveChannelStream {
	
	public String id;
	
	public String rep;
	
	public String rep_method;
	
	public String stream_url;
	
	public boolean is_def;
	
	public String loading_info;
	
	/**
	 * A null map gives null, so a caller that adds the result without checking can end up holding
	 * null elements; each field reads the key of the same name.
	 */
	public static LiveChannelStream getLiveChannelStream(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		LiveChannelStream liveChannelStream = new LiveChannelStream();
		
		liveChannelStream.id = JsonParser.getStringFromMap(map, "id");
		liveChannelStream.is_def = JsonParser.getBooleanFromMap(map, "is_def");
		
		liveChannelStream.rep_method = JsonParser.getStringFromMap(map, "rep_method");
		liveChannelStream.rep = JsonParser.getStringFromMap(map, "rep");
		liveChannelStream.stream_url = JsonParser.getStringFromMap(map, "stream_url");
		liveChannelStream.loading_info = JsonParser.getStringFromMap(map, "loading_info");
		return liveChannelStream;
	}
	
}
