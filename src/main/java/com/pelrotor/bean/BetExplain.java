/*
 * Wraps the single "content" string from a parsed JSON map; a null map gives null rather than an
 * empty BetExplain.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetExplain {
	public String content;

	public static BetExplain getBetExplain(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		BetExplain betExplain = new BetExplain();
		betExplain.content = JsonParser.getStringFromMap(map, "content");
		return betExplain;
	}
}
