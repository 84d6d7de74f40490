/*
 * Converts one chat message map into a Chat with its sender, chat type, text, recipient and time.
 * getChat returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Chat {

	//ID
	public long id;
	//用户名
	public String username;
	//聊天类型(private/public)
	public String chattype;
	//聊天txt
	public String chat;
	//接收用户，只对私聊有效
	public String tousername;
	//聊天时间
	public String time;
	
	public static Chat getChat(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		Chat chat = new Chat();
		// Only id is numeric, read as a long. The time is kept as the raw string, and no date
		// parsing is done here.
		chat.id = JsonParser.getLongFromMap(map, "id");
		chat.username = JsonParser.getStringFromMap(map, "username");
		chat.chattype = JsonParser.getStringFromMap(map, "chattype");
		chat.chat = JsonParser.getStringFromMap(map, "chat");
		chat.tousername = JsonParser.getStringFromMap(map, "tousername");
		chat.time = JsonParser.getStringFromMap(map, "time");
		
		return chat;
	}
}
