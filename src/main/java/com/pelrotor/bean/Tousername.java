/*
 * Copies user_name, nick_name and avatar_url from a parsed JSON map into a new Tousername; unlike
 * TopicRecord there are no fallback keys, and a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Tousername {

	public String user_name;
	public String nick_name;
	public String avatar_url;
	
	public static Tousername getTousername(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		Tousername tousername = new Tousername();
		
		tousername.user_name = JsonParser.getStringFromMap(map, "user_name");
		tousername.nick_name = JsonParser.getStringFromMap(map, "nick_name");
		tousername.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		return tousername;
	}
}
