/*
 * Copies nine integer counters from a parsed JSON map into a MatchMyCount, returning null for a
 * null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchMyCount {
	public int confirm_vs_count;
	public int edit_count;
	public int enroll_count;
	public int manage_count;
	public int my_count;
	public int over_count;
	public int player_count;
	public int referee_count;
	public int running_count;

	public static MatchMyCount getMatchMyCount(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchMyCount res = new MatchMyCount();

		// Each key is looked up on its own, so the order of these assignments has no effect on the
		// result.
		res.edit_count = JsonParser.getIntFromMap(map, "edit_count");
		res.enroll_count = JsonParser.getIntFromMap(map, "enroll_count");
		res.running_count = JsonParser.getIntFromMap(map, "running_count");
		res.confirm_vs_count = JsonParser.getIntFromMap(map, "confirm_vs_count");
		res.over_count = JsonParser.getIntFromMap(map, "over_count");
		// The field player_count is filled from the key "play_count", not "player_count", so
		// renaming either side alone loses the value.
		res.player_count = JsonParser.getIntFromMap(map, "play_count");
		res.manage_count = JsonParser.getIntFromMap(map, "manage_count");
		res.my_count = JsonParser.getIntFromMap(map, "my_count");
		res.referee_count = JsonParser.getIntFromMap(map, "referee_count");

		return res;
	}

}
