/*
 * Parses one match pairing from a decoded JSON map. Match and pattern details are read as scalars,
 * and the "players" array becomes ManageVsPlayer objects. ManageVsList calls getManageVs for each
 * element of its "manage_vs_list" array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageVs {
	public String group_name;
	
	public long happened_time;
	
	public String match_icon_url;
	
	public long match_id;
	
	public String match_name;
	
	public int pattern_index;
	
	public String pattern_title;
	
	public List<ManageVsPlayer> players;
	
	public int round_seq;
	
	/**
	 * Kept as a String, whereas match_id is read as a long.
	 */
	public String vs_id;
	
	public int vs_seq;
	
	public static ManageVs getManageVs(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		ManageVs manageVs = new ManageVs();
		
		manageVs.group_name = JsonParser.getStringFromMap(map, "group_name");
		manageVs.happened_time = JsonParser.getLongFromMap(map, "happened_time");
		manageVs.match_icon_url = JsonParser.getStringFromMap(map, "match_icon_url");
		manageVs.match_id = JsonParser.getLongFromMap(map, "match_id");
		manageVs.match_name = JsonParser.getStringFromMap(map, "match_name");
		manageVs.pattern_index = JsonParser.getIntFromMap(map, "pattern_index");
		manageVs.pattern_title = JsonParser.getStringFromMap(map, "pattern_title");
		
		// Set before the loop so players is an empty list, never null, when "players" is absent or
		// empty. Maps that ManageVsPlayer.getManageVsPlayer turns into null are left out, and the
		// rest keep their array order.
		manageVs.players = new ArrayList<ManageVsPlayer>();
		
		List<Map<String, Object>> playersMap = JsonParser.getMapsFromMap(map, "players");
		if ((playersMap != null) && (playersMap.size() > 0)) {
			for ( int i = 0; i < playersMap.size(); i++) {
				
				ManageVsPlayer manageVsPlayer = ManageVsPlayer.getManageVsPlayer(playersMap.get(i));
				if (manageVsPlayer != null) {
					manageVs.players.add(manageVsPlayer);
				}
				
			}
		}
		
		
		// The remaining scalars are read after the player list; the order has no effect because
		// every read uses the original map.
		manageVs.round_seq = JsonParser.getIntFromMap(map, "round_seq");
		manageVs.vs_id      = JsonParser.getStringFromMap(map, "vs_id");
		manageVs.vs_seq = JsonParser.getIntFromMap(map, "vs_seq");
	
		return manageVs;
	}
}
