/*
 * Reads one reward row from a parsed JSON map: id and match_id as longs, unit as an int, and
 * reward and add_time as strings, so reward is never parsed as a number here. A null map returns
 * null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class TotalRewardObj {
	public long id;
	public String reward;
	public int unit;
	public long match_id;
	public String add_time;
	
	public static TotalRewardObj getTotalRewardObj(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		TotalRewardObj result = new TotalRewardObj();
		result.id = JsonParser.getLongFromMap(map, "id");
		result.reward = JsonParser.getStringFromMap(map, "reward");
		result.unit = JsonParser.getIntFromMap(map, "unit");
		result.match_id = JsonParser.getLongFromMap(map, "match_id");
		result.add_time = JsonParser.getStringFromMap(map, "add_time");
		return result;
	}
}
