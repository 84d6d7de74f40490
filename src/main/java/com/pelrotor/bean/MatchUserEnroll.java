/*
 * Reads a match id and an enrolled flag from a parsed JSON map into a MatchUserEnroll.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchUserEnroll {
	public boolean is_ernoll;
	public long match_id;

	/**
	 * Unlike the other factories here, this method has no null guard: it always returns a new
	 * object, and a null map is passed straight to JsonParser.
	 */
	public static MatchUserEnroll getMatchUserEnroll(Map<String, Object> map) {
		MatchUserEnroll res = new MatchUserEnroll();

		res.match_id = JsonParser.getLongFromMap(map, "match_id");
		// The field is_ernoll is filled from the key "is_enroll".
		res.is_ernoll = JsonParser.getBooleanFromMap(map, "is_enroll");

		return res;
	}
}
