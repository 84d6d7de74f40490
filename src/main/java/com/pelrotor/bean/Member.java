/*
 * Builds a Member user profile in one of two ways. From a JSON map, it reads profile, counter and
 * certification fields plus a nested friendship object. From a SimpleMember, it copies only the
 * name, uid, certification flag and avatar fields. The JSON path also rewrites the nickname when
 * MainApplication.isTest is set.
 */
package com.pelrotor.bean;

import cn.ralretix.android.MainApplication;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Member {
	
	public int uid;
	public String user_name;
	public String nick_name;
	public String certified_reason;
	public String email;
	public String avatar_id;
	public String avatar_url;
	public String create_time;
	public int vods;
	public int fans;
	public int friends;
	public int shares;
	public boolean is_certified;
	public FriendshipShow friendshipShow;
	public int credits;
	public String gender;
	
	public static Member getMember(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		Member m = new Member();
		m.uid = JsonParser.getIntFromMap(result, "uid");
		m.user_name = JsonParser.getStringFromMap(result, "user_name");
		m.nick_name = JsonParser.getStringFromMap(result, "nick_name");
		// in test builds, overly long nicknames are replaced by a placeholder
		if(m.nick_name!=null&&m.nick_name.length()>12&&MainApplication.isTest){
			// Only names longer than 12 characters are replaced. A name of exactly 12 characters,
			// or a null one, passes through unchanged.
			m.nick_name="测试昵称ID";
		}
		m.certified_reason = JsonParser.getStringFromMap(result, "certified_reason");
		m.email = JsonParser.getStringFromMap(result, "email");
		m.avatar_id = JsonParser.getStringFromMap(result, "avatar_id");
		m.avatar_url = JsonParser.getStringFromMap(result, "avatar_url");
		m.create_time = JsonParser.getStringFromMap(result, "create_time");
		m.vods = JsonParser.getIntFromMap(result, "vods");
		m.fans = JsonParser.getIntFromMap(result, "fans");
		m.friends = JsonParser.getIntFromMap(result, "friends");
		m.shares = JsonParser.getIntFromMap(result, "shares");
		m.is_certified = JsonParser.getBooleanFromMap(result, "is_certified");
		// The nested "friendship" map is handed to FriendshipShow.getfFriendShip, and its result
		// is stored as is.
		m.friendshipShow = FriendshipShow.getfFriendShip(JsonParser.getMapFromMap(result, "friendship"));
		m.credits = JsonParser.getIntFromMap(result, "credits");
		m.gender = JsonParser.getStringFromMap(result, "gender");
		
		
		return m;
		
	}
	/**
	 * Fields not copied from sm keep Java defaults: null strings, zero counts and a null
	 * friendshipShow. The test-build nickname rule is not applied on this path.
	 */
	public static Member getFromSimpleMember(SimpleMember sm){
		if(sm == null){
			return null;
		}
		Member m = new Member();
		m.nick_name = sm.nick_name;
		m.uid = sm.uid;
		m.is_certified = sm.is_certified;
		m.avatar_url = sm.avatar_url;
		m.avatar_id = sm.avatar_id;
		
		return m;
		
	}

}
