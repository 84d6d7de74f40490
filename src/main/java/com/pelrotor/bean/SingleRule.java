/*
 * Extends Rule with promotion, is_lpl and max_enroll_count. It fills these and the inherited id,
 * match_id, stage and rule_type from a parsed JSON map via JsonParser. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class SingleRule extends Rule{
	
	public int promotion;
	public boolean is_lpl;
	public int max_enroll_count;
	public static SingleRule getSingleRule(Map<String, Object> map) {
		SingleRule singleRule = null;
		if (map != null) {
			singleRule = new SingleRule();
			// Only these four inherited keys are read, so any other field declared in Rule keeps
			// its default value here.
			singleRule.id = JsonParser.getLongFromMap(map, "id");
			singleRule.match_id = JsonParser.getLongFromMap(map, "match_id");
			singleRule.promotion = JsonParser.getIntFromMap(map, "promotion");
			singleRule.is_lpl = JsonParser.getBooleanFromMap(map, "is_lpl");
			singleRule.stage = JsonParser.getIntFromMap(map, "stage");
			singleRule.max_enroll_count = JsonParser.getIntFromMap(map, "max_enroll_count");
			singleRule.rule_type = JsonParser.getStringFromMap(map, "rule_type");
		}
		return singleRule;
	}
}
