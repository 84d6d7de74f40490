/*
 * Reads a stage entry from a parsed JSON map into an index, title and active flag; a null map
 * yields null rather than an empty Stage.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Stage {
	public int index;
	
	public String title;
	
	public boolean active;
	
	public static Stage getStage(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		Stage stage = new Stage();
		stage.index = JsonParser.getIntFromMap(map, "index");
		stage.title = JsonParser.getStringFromMap(map, "title");
		stage.active = JsonParser.getBooleanFromMap(map, "active");
		return stage;
	}
}
