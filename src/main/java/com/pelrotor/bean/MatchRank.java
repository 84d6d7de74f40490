/*
 * Copies one standings row from a parsed JSON map into a MatchRank: rank, score, points, win and
 * loss counts, group identity, game-level tallies and a quit flag. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchRank {
	public int enroll_id;
	/**
	 * The game_ counters come from their own keys and sit apart from win, los and score; nothing
	 * here derives one set from the other.
	 */
	public int game_draw;
	public int game_los;
	public int game_score;
	public int game_win;
	public String group_id;
	public String group_name;
	public int group_seq;
	/**
	 * id and group_id are read as strings, while uid and match_id are longs and enroll_id is an
	 * int, so each has to be compared using its own type.
	 */
	public String id;
	public boolean isquit;
	public int los;
	public long match_id;
	public int point;
	public int rank;

	public int score;
	public long uid;
	public int win;

	public static MatchRank getMatchRank(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchRank res = new MatchRank();

		res.id = JsonParser.getStringFromMap(map, "id");
		res.rank = JsonParser.getIntFromMap(map, "rank");
		res.uid = JsonParser.getLongFromMap(map, "uid");
		res.score = JsonParser.getIntFromMap(map, "score");
		res.point = JsonParser.getIntFromMap(map, "point");
		res.win = JsonParser.getIntFromMap(map, "win");
		res.los = JsonParser.getIntFromMap(map, "los");
		res.match_id = JsonParser.getLongFromMap(map, "match_id");
		res.group_id = JsonParser.getStringFromMap(map, "group_id");
		res.group_seq = JsonParser.getIntFromMap(map, "group_seq");
		res.group_name = JsonParser.getStringFromMap(map, "group_name");
		res.enroll_id = JsonParser.getIntFromMap(map, "enroll_id");
		res.game_score = JsonParser.getIntFromMap(map, "game_score");
		res.game_win = JsonParser.getIntFromMap(map, "game_win");
		res.game_draw = JsonParser.getIntFromMap(map, "game_draw");
		res.game_los = JsonParser.getIntFromMap(map, "game_los");
		res.isquit = JsonParser.getBooleanFromMap(map, "isquit");

		return res;
	}
}
