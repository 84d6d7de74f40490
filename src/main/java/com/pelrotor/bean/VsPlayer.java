/*
 * Reads one competitor from a parsed JSON map and can swap the contents of two competitor objects
 * in place; index and uid are read as longs, the rest as ints or strings.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class VsPlayer {
	public String avatar_url;
	public String enroll_id;
	public int from_vs;
	public String full_name;
	public long index;
	public int score;
	public long uid;
	public String vs_result;
	public String id_name;

	/**
	 * Returns null only for a null map; Vs uses this for player_a, player_b and each entry of
	 * players.
	 */
	public static VsPlayer getVsPlayer(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VsPlayer vsPlayer = new VsPlayer();
		vsPlayer.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		vsPlayer.enroll_id = JsonParser.getStringFromMap(map, "enroll_id");
		vsPlayer.from_vs = JsonParser.getIntFromMap(map, "from_vs");
		vsPlayer.full_name = JsonParser.getStringFromMap(map, "full_name");
		vsPlayer.index = JsonParser.getLongFromMap(map, "index");
		vsPlayer.score = JsonParser.getIntFromMap(map, "score");
		vsPlayer.uid = JsonParser.getLongFromMap(map, "uid");
		vsPlayer.vs_result = JsonParser.getStringFromMap(map, "vs_result");
		vsPlayer.id_name = JsonParser.getStringFromMap(map, "id_name");
		return vsPlayer;
	}
	
	// Swaps all fields between the two players
	public static void changeVsPlayer(VsPlayer vsPlayer_a, VsPlayer vsPlayer_b){
		// Values are swapped rather than references, so any Vs or list holding these two objects
		// sees the exchange at once. Both arguments must be non-null, or the first field access
		// throws NullPointerException. Each field passes through a temporary of its own type, and
		// a field added to the class needs its own three-step swap here; without one it stays with
		// its original object.
		String avatar_urlString = vsPlayer_a.avatar_url;
		vsPlayer_a.avatar_url = vsPlayer_b.avatar_url;
		vsPlayer_b.avatar_url = avatar_urlString;
		String enroll_idString = vsPlayer_a.enroll_id;
		vsPlayer_a.enroll_id = vsPlayer_b.enroll_id;
		vsPlayer_b.enroll_id = enroll_idString;
		int from_vsInt = vsPlayer_a.from_vs;
		vsPlayer_a.from_vs = vsPlayer_b.from_vs;
		vsPlayer_b.from_vs = from_vsInt;
		String full_nameString = vsPlayer_a.full_name;
		vsPlayer_a.full_name = vsPlayer_b.full_name;
		vsPlayer_b.full_name = full_nameString;
		long indexLong = vsPlayer_a.index;
		vsPlayer_a.index = vsPlayer_b.index;
		vsPlayer_b.index = indexLong;
		int scoreInt = vsPlayer_a.score;
		vsPlayer_a.score = vsPlayer_b.score;
		vsPlayer_b.score = scoreInt;
		long uidLong = vsPlayer_a.uid;
		vsPlayer_a.uid = vsPlayer_b.uid;
		vsPlayer_b.uid = uidLong;
		String vs_resultString = vsPlayer_a.vs_result;
		vsPlayer_a.vs_result = vsPlayer_b.vs_result;
		vsPlayer_b.vs_result = vs_resultString;
		String id_nameString = vsPlayer_a.id_name;
		vsPlayer_a.id_name = vsPlayer_b.id_name;
		vsPlayer_b.id_name = id_nameString;
	}
}
