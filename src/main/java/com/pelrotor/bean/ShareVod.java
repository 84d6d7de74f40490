/*
 * Parses a shared video entry. It reads three picture URLs and a title as strings and vod_id and
 * views as ints, and it builds a Member through Member.getMember on the nested member map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShareVod {
	public String	bmiddle_pic;
	public String	original_pic;
	public String	thumbnail_pic;
	public String	title;
	
	public Member	member;
	
	public int		vod_id;
	public int		views;
	
	/**
	 * 数据结构
	 * 
	 */
	public static ShareVod getShareVod(Map<String, Object> json) {
		// A null map returns null, and Share.getShare appends that result to its vods list as
		// returned.
		if (json == null) {
			return null;
		}
		
		ShareVod toReturn = new ShareVod();
		
		toReturn.bmiddle_pic = JsonParser.getStringFromMap(json, "bmiddle_pic");
		toReturn.original_pic = JsonParser.getStringFromMap(json, "original_pic");
		toReturn.thumbnail_pic = JsonParser.getStringFromMap(json, "thumbnail_pic");
		toReturn.title = JsonParser.getStringFromMap(json, "title");
		toReturn.vod_id = JsonParser.getIntFromMap(json, "vod_id");
		toReturn.views = JsonParser.getIntFromMap(json, "views");

		toReturn.member = Member.getMember(JsonParser.getMapFromMap(json,
				"member"));
		
		return toReturn;
	}
	
}
