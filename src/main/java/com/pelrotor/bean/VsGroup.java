/*
 * Reads one group's name, id and search count from a parsed JSON map; VsPattern may later
 * overwrite the name with a configured round name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class VsGroup {
	public String name;
	public String id;
	public int search_count;

	/**
	 * isChoose is not read from the map and stays false until other code sets it.
	 */
	public boolean isChoose;
	
	public static VsGroup getVsGroup(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VsGroup vsGroup = new VsGroup();
		vsGroup.name = JsonParser.getStringFromMap(map, "name");
		vsGroup.id = JsonParser.getStringFromMap(map, "id");
		vsGroup.search_count = JsonParser.getIntFromMap(map, "search_count");
		return vsGroup;
	}
}
