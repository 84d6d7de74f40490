/*
 * Parses the summary of one chat conversation from a JSON map: the id as a long, an unread count,
 * time strings, the last message text, and the nested recipient via Tousername.getTousername.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class LastChat {
	public Tousername tousername; // {接收者的信息}
	public String last_chat; // 最后一条聊天消息
	public String last_read_time; // 最后一次阅读时间,
	public long id;
	public int unread_count; // 未读消息数
	public String update_time; // 更新时间
	/**
	 * Not read from the map. getLastChat leaves it false, and only callers change it.
	 */
	public boolean isDelete = false;

	public static LastChat getLastChat(Map<String, Object> map) {
		LastChat bean = null;
		if (null != map) {
			bean = new LastChat();
			bean.id = JsonParser.getLongFromMap(map, "id");
			bean.tousername = Tousername.getTousername(JsonParser
					.getMapFromMap(map, "tousername"));
			bean.last_chat = JsonParser.getStringFromMap(map, "last_chat");
			bean.last_read_time = JsonParser.getStringFromMap(map,
					"last_read_time");
			bean.unread_count = JsonParser.getIntFromMap(map, "unread_count");
			bean.update_time = JsonParser.getStringFromMap(map, "update_time");
		}
		return bean;
	}

}
