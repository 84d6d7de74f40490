/*
 * Reads four unread counters (at, comment, message, thumbsup) from a parsed JSON map into int
 * fields. Each key is read on its own, so a missing key affects only its own counter; a null map
 * returns null rather than an object of zeros.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 未读计数
	
	unread_at未读@
	unread_comment未读评论
	unread_message未读私信
	unread_thumbsup未读赞赏
 */
public class UnreadCounts {
	public int unread_at;
	public int unread_comment;
	public int unread_message;
	public int unread_thumbsup;
	
	public static UnreadCounts getUnreadCounts(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		UnreadCounts result = new UnreadCounts();
		result.unread_at = JsonParser.getIntFromMap(map, "unread_at");
		result.unread_comment = JsonParser.getIntFromMap(map, "unread_comment");
		result.unread_message = JsonParser.getIntFromMap(map, "unread_message");
		result.unread_thumbsup = JsonParser.getIntFromMap(map, "unread_thumbsup");
		return result;
	}
}
