/*
 * Builds a PlayerList from a parsed JSON map. Ids, names and seq numbers are copied field by field
 * through JsonParser. The players array is then turned into VsPlayer objects, and the single
 * entries player_a and player_b are read the same way. A null map gives null; any other map gives
 * an object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerList {
	public String id;
	public String rule_type;
	public String group_id;
	public String group_name;
	public int group_seq;
	public String round_id;
	public int round_seq;
	public int vs_seq;
	public List<VsPlayer> players;
	public VsPlayer player_a;
	public VsPlayer player_b;

	public static PlayerList gePlayerList(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		PlayerList playerList = new PlayerList();
		playerList.id = JsonParser.getStringFromMap(map, "id");
		playerList.rule_type = JsonParser.getStringFromMap(map, "rule_type");
		playerList.group_id = JsonParser.getStringFromMap(map, "group_id");
		playerList.group_name = JsonParser.getStringFromMap(map, "group_name");
		playerList.group_seq = JsonParser.getIntFromMap(map, "group_seq");
		playerList.round_id = JsonParser.getStringFromMap(map, "round_id");
		playerList.round_seq = JsonParser.getIntFromMap(map, "round_seq");
		playerList.vs_seq = JsonParser.getIntFromMap(map, "vs_seq");
		// players is created empty before parsing, so it is never null on a returned object, even
		// when the array is absent or empty.
		playerList.players = new ArrayList<VsPlayer>();
		List<Map<String, Object>> playersMap = JsonParser.getMapsFromMap(map, "players");
		if (playersMap != null && playersMap.size() > 0) {
			for (int i = 0; i < playersMap.size(); i++) {
				VsPlayer vsPlayer = VsPlayer.getVsPlayer(playersMap.get(i));
				// A null result from getVsPlayer is skipped rather than stored, so the list can be
				// shorter than the source array, for example 2 entries from an array of 3.
				if (vsPlayer != null) {
					playerList.players.add(vsPlayer);
				}
			}
		}
		// Unlike players, these two fields get the result of getVsPlayer directly, with no null
		// check.
		playerList.player_a = VsPlayer.getVsPlayer(JsonParser.getMapFromMap(map, "player_a"));
		playerList.player_b = VsPlayer.getVsPlayer(JsonParser.getMapFromMap(map, "player_b"));
		return playerList;
	}
}
