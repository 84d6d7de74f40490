/*
 * Reads an attribute effect from JSON into an Effect: the attribute key, a symbol string, a
 * numeric value and whether that value is a percentage.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Effect {
	public String atttribute;
	public String symbol;
	public double value;
	public boolean is_percent;
	
	public static Effect getEffect(Map<String, Object> map)
	{
		// Unlike the other factories here, there is no null check, so the map is passed to
		// JsonParser as given and a new Effect is always returned.
		Effect result = new Effect();
		
		result.atttribute = JsonParser.getStringFromMap(map, "atttribute");
		result.symbol = JsonParser.getStringFromMap(map, "symbol");
		result.value = JsonParser.getDoubleFromMap(map, "value");
		result.is_percent = JsonParser.getBooleanFromMap(map, "is_percent");
		
		return result;
	}
}
