/*
 * Parses one notification or feed message from a JSON map into Message. The nested "content" and
 * "parent_content" maps become MessageContent objects through MessageContent.getMessageContent.
 * Messages.getMessages calls it for each entry of its array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Message {
	
	public String avatar_url;
	public String comment_id;
	public boolean comment_removed;
	public MessageContent content;
	public String create_time;
	public String feed_type;
	public long happen_time;
	public int id;
	public String nick_name;
	public boolean object_removed;
	public MessageContent parent_content;
	public String target_type;
	public String topic_id;
	public String topic_name;
	public String topic_type;
	public int uid;
	/**@功能所需内容*/
	public MentionContent mention_content;
	
	/**
	 * Returns null for a null map. content or parent_content ends up null when its nested map is
	 * null, because getMessageContent returns null for null input. mention_content is never set
	 * here, so it stays null unless other code assigns it.
	 */
	public static Message getMessage(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		Message m = new Message();
		m.avatar_url = JsonParser.getStringFromMap(result, "avatar_url");
		m.comment_id = JsonParser.getStringFromMap(result, "comment_id");
		m.comment_removed = JsonParser.getBooleanFromMap(result, "comment_removed");
		m.content = MessageContent.getMessageContent(JsonParser.getMapFromMap(result, "content"));
		m.create_time = JsonParser.getStringFromMap(result, "create_time");
		m.feed_type = JsonParser.getStringFromMap(result, "feed_type");
		// happen_time is read as a long, while create_time stays a string.
		m.happen_time = JsonParser.getLongFromMap(result, "happen_time");
		m.id = JsonParser.getIntFromMap(result, "id");
		m.nick_name = JsonParser.getStringFromMap(result, "nick_name");
		m.object_removed = JsonParser.getBooleanFromMap(result, "object_removed");
		m.parent_content = MessageContent.getMessageContent(JsonParser.getMapFromMap(result, "parent_content"));
		m.target_type = JsonParser.getStringFromMap(result, "target_type");
		m.topic_id = JsonParser.getStringFromMap(result, "topic_id");
		m.topic_name = JsonParser.getStringFromMap(result, "topic_name");
		m.topic_type = JsonParser.getStringFromMap(result, "topic_type");
		m.uid = JsonParser.getIntFromMap(result, "uid");
		
		return m;
		
	}

}
