/*
 * Reads a player's id, image id, image URL and name from a parsed JSON map into a MatchPlayer, or
 * returns null for a null map; MatchRecent uses it for its nested "player" object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchPlayer {
	public long id;
	public long img;
	public String img_url;
	public String name;

	public static MatchPlayer getMatchPlayer(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchPlayer res = new MatchPlayer();

		res.id = JsonParser.getLongFromMap(map, "id");
		res.img = JsonParser.getLongFromMap(map, "img");
		res.img_url = JsonParser.getStringFromMap(map, "img_url");
		res.name = JsonParser.getStringFromMap(map, "name");

		return res;
	}
}
