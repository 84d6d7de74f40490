/*
 * Reads a rule for a doubles-type stage from JSON into a DoubleRule, adding an enrolment limit and
 * a promotion count to the base Rule fields.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class DoubleRule extends Rule{
	public int max_enroll_count;
	public int promotion;
	
	public static DoubleRule getDoubleRule(Map<String, Object> map)
	{
		DoubleRule result = null;
		if(map != null)
		{
			result = new DoubleRule();
			// id, match_id, stage and rule_type are inherited from Rule, so this factory must set
			// them itself to give a complete rule.
			result.id = JsonParser.getLongFromMap(map,"id");
			result.match_id = JsonParser.getLongFromMap(map, "match_id");
			result.promotion = JsonParser.getIntFromMap(map, "promotion");
			result.stage = JsonParser.getIntFromMap(map, "stage");
			result.max_enroll_count = JsonParser.getIntFromMap(map, "max_enroll_count");
			result.rule_type = JsonParser.getStringFromMap(map, "rule_type");
		}
		return result;
	}
}
