/*
 * Parses one comment on a share. The author and the replied-to user come from nested SimpleMember
 * maps, and the top-level content, id, t, friend_time and ts keys are copied directly.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShareComment {
	public String	content;
	public String	id;
	public String	friend_time;
	
	public String	u_nickname;
	public String	ru_nickname;
	
	public int		ruid;
	public int		uid;
	public int		t;
	public String	ts;
	
	public SimpleMember	ru_member;
	public SimpleMember	u_member;

	/**
	 * 数据结构
	 * 
	 */
	public static ShareComment getShareComment(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		ShareComment toReturn = new ShareComment();
		
		toReturn.content = JsonParser.getStringFromMap(json, "content");
		toReturn.id = JsonParser.getStringFromMap(json, "id");
		toReturn.t = JsonParser.getIntFromMap(json, "t");
		toReturn.friend_time = JsonParser.getStringFromMap(json, "friend_time");

		toReturn.ru_member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(json,
				"ru_member"));
		toReturn.u_member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(json,
				"u_member"));
		// uid, ruid and the two nicknames are derived from the nested members rather than read
		// from top-level keys. If a member map yields null, its nickname stays null and its id
		// stays 0.
		if(toReturn.ru_member != null) {
			toReturn.ru_nickname = toReturn.ru_member.nick_name;
			toReturn.ruid = toReturn.ru_member.uid;
		}

		if(toReturn.u_member != null) {
			toReturn.u_nickname = toReturn.u_member.nick_name;
			toReturn.uid = toReturn.u_member.uid;
		}

		toReturn.ts = JsonParser.getStringFromMap(json, "ts");
		
		
		return toReturn;
	}
	
}
