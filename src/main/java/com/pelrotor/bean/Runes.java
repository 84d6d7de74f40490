/*
 * Parses a rune catalogue from a JSON map. The categorys array becomes Category objects and
 * game_id is copied. The runes array is parsed entry by entry through Rune.getRune, which in turn
 * builds each rune's effects list.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Runes {
	public List<Category>	categorys;
	public String game_id;
	public List<Rune> runes;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Runes getRunes(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Runes toReturn = new Runes();
		// Both lists are created before they are filled, so they stay non-null even when their
		// keys are missing. Entries whose conversion returns null are dropped from either list.
		toReturn.categorys = new ArrayList<Category>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json, "categorys");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				Category tempItem = Category.getCategory(mapsJson.get(i));
				if (tempItem != null)
					toReturn.categorys.add(tempItem);
			}
		}
		
		toReturn.game_id = JsonParser.getStringFromMap(json, "game_id");
		
		toReturn.runes = new ArrayList<Rune>();
		List<Map<String, Object>> mapsRune = JsonParser.getMapsFromMap(json,
				"runes");
		if (mapsRune != null && mapsRune.size() > 0) {
			for (int i = 0; i < mapsRune.size(); i++) {
				Rune tempItem = Rune.getRune(mapsRune.get(i));
				if (tempItem != null)
					toReturn.runes.add(tempItem);
			}
		}

		return toReturn;
	}
	
}
