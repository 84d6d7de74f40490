/*
 * Parses one invitation entry from a JSON map: two boolean flags, a uid, and a nested member
 * object converted through SimpleMember.getSimpleMember. getInviteMember returns null for a null
 * map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class InviteMember {

	public boolean invited;// ": false

	public boolean joined;// ": false

	public SimpleMember member;

	public int uid;

	public static InviteMember getInviteMember(Map<String, Object> map) {
		InviteMember inviteMember = null;
		if (map != null) {
			inviteMember = new InviteMember();
			inviteMember.invited = JsonParser.getBooleanFromMap(map, "invited");
			inviteMember.joined = JsonParser.getBooleanFromMap(map, "joined");
			inviteMember.member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(map, "member"));
			inviteMember.uid = JsonParser.getIntFromMap(map, "uid");
		}
		return inviteMember;
	}

}
