/*
 * Reads one match entry from a parsed JSON map, with count and match_id as longs and the icon URL
 * and name as strings; a null map returns null, which Unsubmit uses to drop such entries.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class UnsubmitMatch {

	public long count;
	public String match_icon_url;
	public long match_id;
	public String match_name;
	
	public static UnsubmitMatch getUnsubmitMatch(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		
		UnsubmitMatch result = new UnsubmitMatch();
		result.count = JsonParser.getLongFromMap(map, "count");
		result.match_icon_url = JsonParser.getStringFromMap(map, "match_icon_url");
		result.match_id = JsonParser.getLongFromMap(map, "match_id");
		result.match_name = JsonParser.getStringFromMap(map, "match_name");
		return result;
	}
}
