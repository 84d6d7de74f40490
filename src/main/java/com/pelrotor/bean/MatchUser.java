/*
 * Copies a user's int id, long uid, phone number and nickname from a parsed JSON map into a
 * MatchUser, returning null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchUser {
	public int id;
	public String nick_name;
	public String phone;
	public long uid;

	public static MatchUser getMatchUser(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchUser res = new MatchUser();

		res.id = JsonParser.getIntFromMap(map, "id");
		res.uid = JsonParser.getLongFromMap(map, "uid");
		res.phone = JsonParser.getStringFromMap(map, "phone");
		res.nick_name = JsonParser.getStringFromMap(map, "nick_name");

		return res;
	}
}
