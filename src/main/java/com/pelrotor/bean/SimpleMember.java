/*
 * Holds a user's short profile (avatar id and url, nickname, certification flag, uid) and is
 * Serializable, so instances can go through Java serialization. It is built either from a parsed
 * JSON map via JsonParser or by copying the same five fields from a Member. Both factories return
 * null for null input.
 */
package com.pelrotor.bean;

import cn.ralretix.android.MainApplication;

import com.pelrotor.jason.JsonParser;

import java.io.Serializable;
import java.util.Map;

public class SimpleMember implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String avatar_id;
	public String avatar_url;
	public boolean is_certified;
	public String nick_name;
	public int uid;

	public static SimpleMember getSimpleMember(Map<String, Object> map) {
		SimpleMember member = null;
		if (map != null) {
			member = new SimpleMember();
			member.avatar_id = JsonParser.getStringFromMap(map, "avatar_id");
			member.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
			member.is_certified = JsonParser.getBooleanFromMap(map, "is_certified");
			member.nick_name = JsonParser.getStringFromMap(map, "nick_name");
			// Applies only when MainApplication.isTest is true: a nickname longer than 12 chars is
			// replaced by a fixed literal. For example, a 13-char name becomes the literal and a
			// 12-char name is kept. The null check comes first so that length() is never called on
			// null.
			if (member.nick_name != null && member.nick_name.length() > 12 && MainApplication.isTest) {
				member.nick_name = "张三蛋疼ID";
			}
			member.uid = JsonParser.getIntFromMap(map, "uid");
		}
		return member;
	}

	/**
	 * Copies fields straight from the Member, without the isTest nickname rule, so long names pass
	 * through unchanged.
	 */
	public static SimpleMember getFromMember(Member m) {
		SimpleMember member = null;
		if (m != null) {
			member = new SimpleMember();
			member.avatar_id = m.avatar_id;
			member.avatar_url = m.avatar_url;
			member.is_certified = m.is_certified;
			member.nick_name = m.nick_name;
			member.uid = m.uid;
		}
		return member;
	}

}
