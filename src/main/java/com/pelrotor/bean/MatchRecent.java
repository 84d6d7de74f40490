/*
 * Builds a MatchRecent from a parsed JSON map: an id, five int slots m1 to m5, the player id and
 * the nested "player" object parsed by MatchPlayer. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchRecent {
	/**
	 * Named values for WLP; the m1 to m5 slots are copied as raw ints, and nothing in this class
	 * checks them against these constants.
	 */
	public static final int WLP_L = 2;
	public static final int WLP_P = 3;
	public static final int WLP_UNDEFINED= 0;
	public static final int WLP_W = 1;

	public long id;
	public int m1;
	public int m2;
	public int m3;
	public int m4;
	public int m5;
	public MatchPlayer player;
	public long player_id;

	public static MatchRecent getMatchRecent(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchRecent res = new MatchRecent();

		res.id = JsonParser.getLongFromMap(map, "id");
		res.m1 = JsonParser.getIntFromMap(map, "m1");
		res.m2 = JsonParser.getIntFromMap(map, "m2");
		res.m3 = JsonParser.getIntFromMap(map, "m3");
		res.m4 = JsonParser.getIntFromMap(map, "m4");
		res.m5 = JsonParser.getIntFromMap(map, "m5");
		res.player = MatchPlayer.getMatchPlayer(JsonParser.getMapFromMap(map, "player"));
		res.player_id = JsonParser.getLongFromMap(map, "player_id");

		return res;
	}
}
