/*
 * Parses a match reward entry from a JSON map. Ids are read as longs, text fields as strings, and
 * the unit code is normalised to an int.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Reward {
	public long		id;
	public long		match_id;
	public int		unit;
	public String	friendly_reward;
	public String	reward;
	public String	add_time;
	public int		rank;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Reward getReward(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Reward toReturn = new Reward();
		
		toReturn.id = JsonParser.getLongFromMap(json, "id");
		toReturn.match_id = JsonParser.getLongFromMap(json, "match_id");
		
		toReturn.reward = JsonParser.getStringFromMap(json, "reward");
		
		// unit is read twice, as text and as an int. A text value of RMB, USD or PIECE overrides
		// the int read with 1, 2 or 3, so "unit":"USD" gives 2. Any other value keeps the result
		// of getIntFromMap.
		String unit_string = JsonParser.getStringFromMap(json, "unit");
		
		toReturn.unit = JsonParser.getIntFromMap(json, "unit");
		if("RMB".equals(unit_string)){
			toReturn.unit = 1;
		}else if("USD".equals(unit_string)){
			toReturn.unit = 2;
		}else if("PIECE".equals(unit_string)){
			toReturn.unit = 3;
		}
		toReturn.friendly_reward = JsonParser.getStringFromMap(json, "friendly_reward");
		toReturn.rank = JsonParser.getIntFromMap(json, "rank");
		toReturn.add_time = JsonParser.getStringFromMap(json, "add_time");
		
		return toReturn;
	}
	
}
