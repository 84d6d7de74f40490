/*
 * Reads the text, author nickname, uid and removed flag of a message body from a JSON map. Message
 * uses it for both its content and its parent content.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MessageContent {
	public boolean comment_removed;
	public String content;
	public String nick_name;
	public int uid;
	
	public static MessageContent getMessageContent(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MessageContent c = new MessageContent();
		c.comment_removed = JsonParser.getBooleanFromMap(result, "comment_removed");
		c.content = JsonParser.getStringFromMap(result, "content");
		c.nick_name = JsonParser.getStringFromMap(result, "nick_name");
		c.uid = JsonParser.getIntFromMap(result, "uid");

		return c;
		
	}

}
