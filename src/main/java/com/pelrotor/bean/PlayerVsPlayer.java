/*
 * Maps one player's side of a match from a JSON map into public fields. Strings, ints and longs
 * are copied one key at a time, and the nested contact_way map is passed to
 * ContactWay.getContactWay. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class PlayerVsPlayer {
	public String avatar_url;
	public ContactWay contact_way;
	public String full_name;
	public String group_name;
	public String id_name;
	public int pattern_index;
	public String pattern_title;
	public int round_seq;
	public String status;
	public String submit_score;
	public long uid;
	public String vs_id;
	public int vs_seq;

	public static PlayerVsPlayer getPlayerVsPlayer(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		PlayerVsPlayer player = new PlayerVsPlayer();
		player.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		// contact_way takes whatever ContactWay.getContactWay returns for the nested map, with no
		// null check here.
		player.contact_way = ContactWay.getContactWay(JsonParser.getMapFromMap(map, "contact_way"));
		player.full_name = JsonParser.getStringFromMap(map, "full_name");
		player.group_name = JsonParser.getStringFromMap(map, "group_name");
		player.id_name = JsonParser.getStringFromMap(map, "id_name");
		player.pattern_index = JsonParser.getIntFromMap(map, "pattern_index");
		player.pattern_title = JsonParser.getStringFromMap(map, "pattern_title");
		player.round_seq = JsonParser.getIntFromMap(map, "round_seq");
		player.status = JsonParser.getStringFromMap(map, "status");
		// submit_score is read as a string, not a number, so it is kept exactly as it appears in
		// the map.
		player.submit_score = JsonParser.getStringFromMap(map, "submit_score");
		// uid is read as a long, while round_seq, vs_seq and pattern_index are ints.
		player.uid = JsonParser.getLongFromMap(map, "uid");
		player.vs_id = JsonParser.getStringFromMap(map, "vs_id");
		player.vs_seq = JsonParser.getIntFromMap(map, "vs_seq");
		return player;
	}
}
