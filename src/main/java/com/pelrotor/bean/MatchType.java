/*
 * Reads only the "name" string from a parsed JSON map into a MatchType, returning null for a null
 * map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchType {
	public String name;

	public static MatchType getMatchType(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchType res = new MatchType();

		res.name = JsonParser.getStringFromMap(map, "name");

		return res;
	}
}
