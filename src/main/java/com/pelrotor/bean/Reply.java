/*
 * Builds a Reply from a parsed JSON map. Its scalar fields are copied by key, and the nested
 * member map is handed to Member.getMember.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Reply {
	public String	id;
	public Member	member;
	public int		position;
	public String	ip;
	public String	text;
	public String	post_time;
	public int		from_id;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Reply getReply(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Reply toReturn = new Reply();
		
		toReturn.from_id = JsonParser.getIntFromMap(json, "from_id");
		toReturn.id = JsonParser.getStringFromMap(json, "id");
		toReturn.ip = JsonParser.getStringFromMap(json, "ip");
		toReturn.position = JsonParser.getIntFromMap(json, "position");
		toReturn.post_time = JsonParser.getStringFromMap(json, "post_time");
		toReturn.text = JsonParser.getStringFromMap(json, "text");
		
		// The nested object is converted by Member.getMember rather than stored as a raw map, so
		// member holds a Member built from the member sub-map.
		toReturn.member = Member.getMember(JsonParser.getMapFromMap(json, "member"));
		
		return toReturn;
	}
	
}
