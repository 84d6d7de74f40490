/*
 * Copies one enrolment record from a JSON map into an Enroll, holding the enrolment id, the user's
 * uid and the full name, id name, nickname and avatar URL.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Enroll {
	public String full_name;
	public long id;
	public String id_name;
	public long uid;
	public String nick_name;
	public String avatar_url;
	
	/**
	 * Returns null for a null map; both ids are read as longs and the four text fields as strings,
	 * under keys matching the field names.
	 */
	public static Enroll getEnroll(Map<String, Object> map)
	{
		Enroll result = null;
		if(map != null)
		{
			result = new Enroll();
			result.full_name = JsonParser.getStringFromMap(map, "full_name");
			result.id = JsonParser.getLongFromMap(map, "id");
			result.id_name = JsonParser.getStringFromMap(map, "id_name");
			result.uid = JsonParser.getLongFromMap(map, "uid");
			result.nick_name = JsonParser.getStringFromMap(map, "nick_name");
			result.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		}
		return result;
	}
}
