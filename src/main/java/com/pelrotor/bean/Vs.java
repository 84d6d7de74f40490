/*
 * Builds one matchup from a parsed JSON map. The two sides, player_a and player_b, come from
 * nested maps, and the maps listed under players are collected separately; all of them go through
 * VsPlayer.getVsPlayer.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vs {

	/**
	 * showAll is not present in the JSON and starts false for every new Vs.
	 */
	public Vs(){
		showAll = false;
	}

	public VsPlayer player_a;
	public VsPlayer player_b;
	public List<VsPlayer> players;
	public String vs_id;
	public int vs_index;
	public int vs_seq;
	public String vs_status;
	public boolean showAll;
	public static Vs getVs(Map<String, Object> map){
		if (map == null){
			return null;
		}
		Vs vs = new Vs();
		vs.player_a = VsPlayer.getVsPlayer(JsonParser.getMapFromMap(map, "player_a"));
		vs.player_b = VsPlayer.getVsPlayer(JsonParser.getMapFromMap(map, "player_b"));
		vs.vs_id = JsonParser.getStringFromMap(map, "vs_id");
		vs.vs_seq = JsonParser.getIntFromMap(map, "vs_seq");
		vs.vs_index = JsonParser.getIntFromMap(map, "vs_index");
		vs.vs_status = JsonParser.getStringFromMap(map, "vs_status");
		// players is always a non-null list, and entries that parse to null are skipped.
		vs.players = new ArrayList<VsPlayer>();
		List<Map<String, Object>> players = JsonParser.getMapsFromMap(map, "players");
		if (players != null
				&& players.size() > 0){
			for (int i=0;i<players.size();i++){
				VsPlayer vsPlayer = VsPlayer.getVsPlayer(players.get(i));
				if (vsPlayer != null){
					vs.players.add(vsPlayer);
				}
			}
		}
		return vs;
	}
}
