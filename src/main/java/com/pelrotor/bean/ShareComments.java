/*
 * Parses a page of share comments. current_page and t are copied, and each entry of the lists
 * array becomes a ShareComment through ShareComment.getShareComment.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareComments {
	public int					current_page;
	public List<ShareComment>	lists;
	public int					size;
	public String				t;
	
	/**
	 * 数据结构
	 * 
	 */
	public static ShareComments getshComments(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		ShareComments toReturn = new ShareComments();
		
		toReturn.current_page = JsonParser.getIntFromMap(json, "current_page");
		// lists is created up front, so it is non-null even if the key is missing. Null
		// conversions are skipped, so lists.size() counts only the entries that converted.
		toReturn.lists = new ArrayList<ShareComment>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json,
				"lists");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				ShareComment tempItem = ShareComment.getShareComment(mapsJson
						.get(i));
				if (tempItem != null)
					toReturn.lists.add(tempItem);
			}
		}
		
		toReturn.t = JsonParser.getStringFromMap(json, "t");
		
		return toReturn;
	}
	
}
