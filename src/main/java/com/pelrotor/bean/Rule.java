/*
 * Copies a match rule's id, match id, stage number and rule type string from a parsed JSON map
 * into a Rule. A null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Rule {
	public long		id;
	public long		match_id;
	public int		stage;
	public String	rule_type;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Rule getRule(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Rule toReturn = new Rule();
		
		toReturn.id = JsonParser.getLongFromMap(json, "id");
		toReturn.match_id = JsonParser.getLongFromMap(json, "match_id");
		toReturn.stage = JsonParser.getIntFromMap(json, "stage");
		toReturn.rule_type = JsonParser.getStringFromMap(json, "rule_type");
		
		return toReturn;
	}
	
}
