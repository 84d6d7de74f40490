/*
 * Wraps one group post, its thread and a joined_group flag read from a parsed JSON map. "post" and
 * "thread" go to GroupPost.getGroupPost and GroupThread.getGroupThread. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class SinglePost {

	public boolean joined_group;
	public GroupPost post;
	public GroupThread thread;

	public static SinglePost getSinglePost(Map<String, Object> map) {
		SinglePost post = null;
		if (map != null) {
			post = new SinglePost();
			post.joined_group = JsonParser.getBooleanFromMap(map, "joined_group");
			post.post = GroupPost.getGroupPost(JsonParser.getMapFromMap(map, "post"));
			post.thread = GroupThread.getGroupThread(JsonParser.getMapFromMap(map, "thread"));
		}
		return post;
	}

}
