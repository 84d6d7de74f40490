/*
 * Parses one shared object from a JSON map: content, id, thumbnail, title and uid are read by key,
 * and a Member is built from the nested map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShareObj {
	public String	content;
	public String	id;
	public String	thumbnail_pic;
	public String	title;
	public int		uid;
	
	public Member	member;
	
	/**
	 * 数据结构
	 * 
	 */
	public static ShareObj getsObj(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		ShareObj toReturn = new ShareObj();
		
		toReturn.content = JsonParser.getStringFromMap(json, "content");
		toReturn.id = JsonParser.getStringFromMap(json, "id");
		// member is built by Member.getMember from the nested member map, while uid is read
		// separately from the top-level uid key. The two values are not compared.
		toReturn.member = Member.getMember(JsonParser.getMapFromMap(json,
				"member"));
		toReturn.thumbnail_pic = JsonParser.getStringFromMap(json, "thumbnail_pic");
		toReturn.title = JsonParser.getStringFromMap(json, "title");
		toReturn.uid = JsonParser.getIntFromMap(json, "uid");
		
		return toReturn;
	}
	
}
