/*
 * Converts one score entry (the a and b scores with vs_id, enroll_id and create_time) from a JSON
 * map. MatchVs calls it for each element of "score_list".
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchVsScore {
	
	public String vs_id;
	public long enroll_id;
	public int a_score;
	public int b_score;
	public String create_time;
	
	/**
	 * A null map gives null, which MatchVs skips.
	 */
	public static MatchVsScore getMatchVsScore(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MatchVsScore S = new MatchVsScore();
		S.vs_id = JsonParser.getStringFromMap(result, "vs_id");
		S.enroll_id = JsonParser.getLongFromMap(result, "enroll_id");
		S.a_score = JsonParser.getIntFromMap(result, "a_score");
		S.b_score = JsonParser.getIntFromMap(result, "b_score");
		S.create_time = JsonParser.getStringFromMap(result, "create_time");
		return S;
		
	}

}
