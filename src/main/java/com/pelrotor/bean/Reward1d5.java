/*
 * Parses a reward entry from a JSON map like Reward does, but it reads a name field and no id or
 * add_time.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Reward1d5 {
	public long		match_id;
	public int		unit;
	public String	friendly_reward;
	public String	reward;
	public int		rank;
	public String name;
	/**
	 * 数据结构
	 * 
	 */
	public static Reward1d5 getReward(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Reward1d5 toReturn = new Reward1d5();
		
		toReturn.match_id = JsonParser.getLongFromMap(json, "match_id");
		
		toReturn.reward = JsonParser.getStringFromMap(json, "reward");
		toReturn.name = JsonParser.getStringFromMap(json, "name");
		// Unlike Reward, unit is taken only through getIntFromMap, so text codes such as RMB are
		// not mapped to numbers here.
		toReturn.unit = JsonParser.getIntFromMap(json, "unit");
		toReturn.friendly_reward = JsonParser.getStringFromMap(json, "friendly_reward");
		toReturn.rank = JsonParser.getIntFromMap(json, "rank");
		
		return toReturn;
	}
	
}
