/*
 * Turns one parsed JSON map into a UserSearch record, reading each field through JsonParser under
 * the key that matches the field's name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class UserSearch {
	public String avatar_url;
	public int follower_count;
	public boolean is_followed;
	public String nick_name;
	public int uid;
	public String description;
	
	/**
	 * Returns null only when the map itself is null; keys missing from the map still produce an
	 * object, holding whatever JsonParser yields for them.
	 */
	public static UserSearch getUserSearch(Map<String, Object> map){
		if (map == null){
			return null;
		}
		UserSearch userSearch = new UserSearch();
		userSearch.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		userSearch.follower_count = JsonParser.getIntFromMap(map, "follower_count");
		userSearch.is_followed = JsonParser.getBooleanFromMap(map, "is_followed");
		userSearch.nick_name = JsonParser.getStringFromMap(map, "nick_name");
		userSearch.uid = JsonParser.getIntFromMap(map, "uid");
		userSearch.description = JsonParser.getStringFromMap(map, "description");
		return userSearch;
	}
}
