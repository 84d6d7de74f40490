/*
 * Builds a LiveChannel from one decoded JSON object map, copying scalar entries through JsonParser
 * and handing the nested "member" object to Member.getMember.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class LiveChannel {
	public int id;
	
	public String img_id;
	public String img_url;
	
	public Member member;
	
	public String title;
	
	public int onlines;
	
	public int uid;
	
	public String share_url;
	
	/**
	 * Returns null for a null map; otherwise each field is set from the key of the same name, so a
	 * key missing from the map yields whatever JsonParser returns for it.
	 */
	public static LiveChannel getLiveChannel(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		LiveChannel channel = new LiveChannel();
		
		channel.id = JsonParser.getIntFromMap(map, "id");
		channel.img_id = JsonParser.getStringFromMap(map, "img_id");
		channel.img_url = JsonParser.getStringFromMap(map, "img_url");
		channel.member = Member.getMember(JsonParser.getMapFromMap(map, "member"));
		channel.title = JsonParser.getStringFromMap(map, "title");
		channel.onlines = JsonParser.getIntFromMap(map, "onlines");
		channel.uid = JsonParser.getIntFromMap(map, "uid");
		channel.share_url = JsonParser.getStringFromMap(map, "share_url");
		
		return channel;
	}
}
