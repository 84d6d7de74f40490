/*
 * Parses a list of match records: each map in player_vs_list goes through PlayerVs.getPlayerVs,
 * and query_time is copied as a long. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerVsList {
	public List<PlayerVs> player_vs_list;
	public long query_time;

	public static PlayerVsList getPlayerVsList(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		PlayerVsList playerVsList = new PlayerVsList();
		// Starts empty so callers can iterate it without a null check; null entries are never
		// added.
		playerVsList.player_vs_list = new ArrayList<PlayerVs>();
		List<Map<String, Object>> listMap = JsonParser.getMapsFromMap(map, "player_vs_list");
		if (listMap != null && listMap.size() > 0) {
			for (int i = 0; i < listMap.size(); i++) {
				PlayerVs playerVs = PlayerVs.getPlayerVs(listMap.get(i));
				if (playerVs != null) {
					playerVsList.player_vs_list.add(playerVs);
				}
			}
		}
		playerVsList.query_time = JsonParser.getLongFromMap(map, "query_time");
		return playerVsList;
	}
}
