/*
 * Reads one download clarity option, its name, stream mode and size, from a parsed JSON map; a
 * null map yields null instead of an object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class VideoDownClarity {
	
	public String name;
	public String stream_mode;
	public int size;
	
	public static VideoDownClarity getVideoDownClarity(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VideoDownClarity videoDownClarity = new VideoDownClarity();
		videoDownClarity.name = JsonParser.getStringFromMap(map, "name");
		videoDownClarity.stream_mode = JsonParser.getStringFromMap(map, "stream_mode");
		videoDownClarity.size = JsonParser.getIntFromMap(map, "size");
		return videoDownClarity;
	}
}
