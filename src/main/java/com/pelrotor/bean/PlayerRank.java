/*
 * Copies six entries of a parsed JSON map into public fields: avatar URL, reward text and full
 * name as strings, enroll_id and uid as longs, and rank as an int. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class PlayerRank {
	public String avatar_url;
	public long enroll_id;
	public String friendly_reward;
	public String full_name;
	public int rank;
	public long uid;

	public static PlayerRank getPlayerRank(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		PlayerRank playerRank = new PlayerRank();
		playerRank.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		// enroll_id and uid are read as long, so ids beyond the int range are kept whole.
		playerRank.enroll_id = JsonParser.getLongFromMap(map, "enroll_id");
		playerRank.friendly_reward = JsonParser.getStringFromMap(map, "friendly_reward");
		playerRank.full_name = JsonParser.getStringFromMap(map, "full_name");
		playerRank.rank = JsonParser.getIntFromMap(map, "rank");
		playerRank.uid = JsonParser.getLongFromMap(map, "uid");
		return playerRank;
	}
}
