/*
 * Builds a WzryMw from a parsed JSON map, turning the runes and effects arrays into Rune and
 * Effect lists and taking content as text.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WzryMw {

	public List<Rune> runes;
	public List<Effect> effects;
	public String content;
	/**
	 * editorNumber is not parsed from the map, so it stays 0.
	 */
	public int editorNumber=0;
	
	
	public static WzryMw getWzryMw(Map<String, Object> map){
		if(null==map)
			return null;
		
		WzryMw wzryMw = new WzryMw();
		wzryMw.runes = new ArrayList<Rune>();
		List<Map<String, Object>> maps = JsonParser.getMapsFromMap(map, "runes");
		if(null!=maps && maps.size()>0){
			for(int i=0;i<maps.size();i++){
				Rune e = Rune.getRune(maps.get(i));
				if(null!=e)
					wzryMw.runes .add(e);
			}
		}
		wzryMw.effects = new ArrayList<Effect>();
		maps = JsonParser.getMapsFromMap(map, "effects");
		if(null!=maps && maps.size()>0){
			for(int i=0;i<maps.size();i++){
				Effect e = Effect.getEffect(maps.get(i));
				if(null!=e)
					wzryMw.effects .add(e);
			}
		}
		// content is read straight from the map, not through JsonParser, and is kept only when the
		// value is a String; any other type, or a missing key, leaves it null.
		Object content = map.get("content");
		if(content instanceof String)
			wzryMw.content = (String) content;
		
		return wzryMw;
	}

}
