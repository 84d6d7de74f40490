/*
 * Reads an opponent from a parsed JSON map whose camelCase keys ("avatarUrl", "enrollId",
 * "fullName", "idName", "submitScore") are stored in snake_case fields; "uid" keeps its name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Opponent {
	public String avatar_url;
	public ContactWay contact_way;
	public long enroll_id;
	public String full_name;
	public String id_name;
	public String submit_score;
	public long uid;

	/**
	 * Opponent数据信息
	 * 
	 */
 
	public static Opponent getOpponent(Map<String, Object> map) {
		if (null == map)
			return null;
		Opponent opponent = new Opponent();
		opponent.avatar_url = JsonParser.getStringFromMap(map, "avatarUrl");
		// The nested "contactWay" map becomes a ContactWay; submit_score is kept as a string, not
		// a number.
		opponent.contact_way = ContactWay.getContactWay(JsonParser.getMapFromMap(map, "contactWay"));
		opponent.enroll_id = JsonParser.getLongFromMap(map, "enrollId");
		opponent.full_name = JsonParser.getStringFromMap(map, "fullName");
		opponent.id_name = JsonParser.getStringFromMap(map, "idName");
		opponent.submit_score = JsonParser.getStringFromMap(map, "submitScore");
		opponent.uid = JsonParser.getLongFromMap(map, "uid");
		return opponent;
	}
}
