/*
 * Converts a parsed JSON map into a Newest record and turns the nested "opponent" map into an
 * Opponent.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Newest {
	
	/**
	 * getNewest copies type as given and does not check it against these strings, so any
	 * comparison must use equals.
	 */
	public static String TYPE_ENTRY = "ENTRY"; // 报名申请
	public static String TYPE_MANAGE = "MANAGE"; // 管理申请
	
	
	public String happen_time;
	public long id;
	public String match_icon_url; // 赛事图标
	public long match_id;
	public String match_name;
	public Opponent opponent;
	public String type;
	public String vs_status;

	public static Newest getNewest(Map<String, Object> map) {
		if (null == map)
			return null;
		Newest newest = new Newest();
		newest.happen_time = JsonParser.getStringFromMap(map, "happen_time");
		newest.id = JsonParser.getLongFromMap(map, "id");
		newest.match_icon_url = JsonParser.getStringFromMap(map, "match_icon_url");
		newest.match_id = JsonParser.getLongFromMap(map, "match_id");
		newest.match_name = JsonParser.getStringFromMap(map, "match_name");
		// When getMapFromMap yields null for "opponent", Opponent.getOpponent returns null, so
		// opponent can be null while the other fields are set.
		newest.opponent = Opponent.getOpponent(JsonParser.getMapFromMap(map, "opponent"));
		newest.type = JsonParser.getStringFromMap(map, "type");
		newest.vs_status = JsonParser.getStringFromMap(map, "vs_status");
		return newest;
	}
}
