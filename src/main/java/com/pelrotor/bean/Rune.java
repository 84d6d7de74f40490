/*
 * Parses one rune from a JSON map. It copies the scalar fields by key and converts the effects
 * array into Effect objects through Effect.getEffect.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rune {
	public String		id;
	public String		name;
	public String		categorys;
	public int			level;
	public List<Effect>	effects;
	public String 		game_id;
	public String		runes_icon_url;
	public int			count;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Rune getRune(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Rune toReturn = new Rune();
		
		toReturn.id = JsonParser.getStringFromMap(json, "id");
		toReturn.name = JsonParser.getStringFromMap(json, "name");
		toReturn.categorys = JsonParser.getStringFromMap(json, "categorys");
		toReturn.level = JsonParser.getIntFromMap(json, "level");
		
		// effects is never null after parsing, because missing or empty arrays leave it empty.
		// Effect maps that convert to null are skipped, so the list can be shorter than the JSON
		// array.
		toReturn.effects = new ArrayList<Effect>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json, "effects");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				Effect tempItem = Effect.getEffect(mapsJson.get(i));
				if (tempItem != null)
					toReturn.effects.add(tempItem);
			}
		}
		
		toReturn.game_id = JsonParser.getStringFromMap(json, "game_id");
		toReturn.runes_icon_url = JsonParser.getStringFromMap(json, "runes_icon_url");
		toReturn.count = JsonParser.getIntFromMap(json, "count");

		return toReturn;
	}
	
}
