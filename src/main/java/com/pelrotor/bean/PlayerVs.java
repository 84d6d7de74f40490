/*
 * Builds a PlayerVs from a JSON map. The match time, id, name and icon URL are copied, then each
 * map in the players array becomes a PlayerVsPlayer. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerVs {
	public long happened_time;
	public String match_icon_url;
	public long match_id;
	public String match_name;
	public List<PlayerVsPlayer> players;

	public static PlayerVs getPlayerVs(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		PlayerVs playerVs = new PlayerVs();
		playerVs.happened_time = JsonParser.getLongFromMap(map, "happened_time");
		playerVs.match_icon_url = JsonParser.getStringFromMap(map, "match_icon_url");
		playerVs.match_id = JsonParser.getLongFromMap(map, "match_id");
		playerVs.match_name = JsonParser.getStringFromMap(map, "match_name");
		// The list is created before the loop, so it is empty rather than null when the array is
		// missing. Null results from getPlayerVsPlayer are skipped.
		playerVs.players = new ArrayList<PlayerVsPlayer>();
		List<Map<String, Object>> playersMap = JsonParser.getMapsFromMap(map, "players");
		if (playersMap != null && playersMap.size() > 0) {
			for (int i = 0; i < playersMap.size(); i++) {
				PlayerVsPlayer player = PlayerVsPlayer.getPlayerVsPlayer(playersMap.get(i));
				if (player != null) {
					playerVs.players.add(player);
				}
			}
		}
		return playerVs;
	}
}
