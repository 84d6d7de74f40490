/*
 * Reads a search-history entry, a long id and the searched word, from a JSON map; a null map
 * returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class SearchHistory {
	public long		id;
	public String	word;
	
	/**
	 * 数据结构
	 * 
	 */
	public static SearchHistory getSearchHistory(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		SearchHistory toReturn = new SearchHistory();
		
		toReturn.id = JsonParser.getLongFromMap(json, "id");
		toReturn.word = JsonParser.getStringFromMap(json, "word");
		
		return toReturn;
	}
	
}
