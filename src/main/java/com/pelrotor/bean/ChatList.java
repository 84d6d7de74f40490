/*
 * Builds one user's conversation list. "username" is read directly, and each map in the
 * "chat_list" array is turned into a LastChat.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatList {

	//所属用户
	public String username;
	//成员列表
	public List<LastChat>chat_list;
	
	public static ChatList getChatList(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		ChatList chatList = new ChatList();
		chatList.username = JsonParser.getStringFromMap(map, "username");
		// chat_list is never null after parsing. A missing or empty array leaves it empty, and
		// null LastChat results are skipped.
		chatList.chat_list = new ArrayList<LastChat>();
		List<Map<String, Object>>maps = JsonParser.getMapsFromMap(map, "chat_list");
		if (maps != null && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				LastChat lastChat = LastChat.getLastChat(maps.get(i));
				if (lastChat != null) {
					chatList.chat_list.add(lastChat);
				}
			}
		}
		
		return chatList;
	}
}
