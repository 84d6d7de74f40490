/*
 * Reads the two betting limits, base_stakes and max_ratios, from a decoded map as ints, and
 * returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetSetting {

	//最小筹码
	public int base_stakes;
	//最大赔额
	public int max_ratios;

	public static BetSetting getBetSetting(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		BetSetting betSetting = new BetSetting();
		betSetting.base_stakes = JsonParser.getIntFromMap(map, "base_stakes");
		betSetting.max_ratios = JsonParser.getIntFromMap(map, "max_ratios");
		
		return betSetting;
	}
	
}
