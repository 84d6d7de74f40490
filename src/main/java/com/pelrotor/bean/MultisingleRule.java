/*
 * Extends Rule with group-stage settings. It fills both the inherited id, match_id, stage and
 * rule_type and its own fields from one JSON map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MultisingleRule extends Rule{

	public int max_enroll_count;
	public int promotion;
	/**规则名称*/
	public String name;
	/**每组的人数*/
	public int eachGroupCount;
	/**组数*/
	public int gourps;
	/**组内规则*/
	public int groupPromotion;
	
	/**
	 * Returns null for a null map. It does not call Rule.getRule, so the parent fields are set
	 * here directly.
	 */
	public static MultisingleRule getMultisingleRule(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MultisingleRule r = new MultisingleRule();
		r.id = JsonParser.getLongFromMap(result, "id");
		r.match_id = JsonParser.getLongFromMap(result, "match_id");
		r.stage = JsonParser.getIntFromMap(result, "stage");
		r.rule_type = JsonParser.getStringFromMap(result, "rule_type");
		r.max_enroll_count = JsonParser.getIntFromMap(result, "max_enroll_count");
		r.promotion = JsonParser.getIntFromMap(result, "promotion");
		r.name = JsonParser.getStringFromMap(result, "name");
		r.eachGroupCount = JsonParser.getIntFromMap(result, "eachGroupCount");
		// The field gourps is read from the key "groups". The other fields use keys equal to their
		// names, including camel-case eachGroupCount and groupPromotion.
		r.gourps = JsonParser.getIntFromMap(result, "groups");
		r.groupPromotion = JsonParser.getIntFromMap(result, "groupPromotion");
		return r;
		
	}

	
	
	
}
