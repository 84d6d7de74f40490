/*
 * Holds one discussion thread read from a parsed JSON map. getGroupThread copies each key into the
 * public field of the same name, and hands the two nested member objects to
 * SimpleMember.getSimpleMember. The fields are plain public data with no checks, so callers read
 * them straight after parsing. GroupThreads calls getGroupThread once for each element of its
 * threads array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class GroupThread {

	public SimpleMember last_postmember;// ": Object //发贴人信息
	public String id;// ": String //贴子ID
	public int views;// ": int //点击数
	public String subject;// ": String //标题
	public String last_posttime;// ": String //最后回复时间
	/**
	 * Relative creation time as sent in the map, kept beside the absolute create_time as a
	 * separate string.
	 */
	public String create_friendtime;// ": String //友好的时间, 刚刚，5分钟前...
	public int favorites;// ": int //收藏数
	public boolean closed;// ": Boolean //是否关闭
	public int displayorder;// ": int //权重
	public SimpleMember author_member;// ": Object //发贴人信息
	public String img_id;// ": String //图片的id
	public boolean highlight;
	public String last_postid;// ": String //最后回复ID
	public int replies;// ": int //评论数
	public int status;// ": int //贴子状态
	public int shares;// ": int //分享数
	public String img_url;// ": String //大图的 url
	public int author_id;// ": int //作者ID
	public String group_id;// ": String //活动 id
	public String create_time;// ": String //创建时间
	public String author;// ": String // 作者
	public String last_postfriendtime;// ": String
										// //友好的时间, 刚刚，5分钟前...
	public int heats;// ": int //热度

	/**
	 * Returns null when map is null, which lets list parsers skip absent entries. Otherwise each
	 * field is set from its own key, and the assignments do not depend on one another. What a
	 * missing key yields is left to JsonParser.
	 */
	public static GroupThread getGroupThread(Map<String, Object> map) {
		GroupThread groupThread = null;
		if (map != null) {
			groupThread = new GroupThread();
			groupThread.author = JsonParser.getStringFromMap(map, "author");
			groupThread.author_id = JsonParser.getIntFromMap(map, "author_id");
			// The nested author_member object is fetched as a sub-map and passed to
			// SimpleMember.getSimpleMember. The same pattern fills last_postmember below.
			groupThread.author_member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(map, "author_member"));
			groupThread.closed = JsonParser.getBooleanFromMap(map, "closed");
			groupThread.create_friendtime = JsonParser.getStringFromMap(map, "create_friendtime");
			groupThread.create_time = JsonParser.getStringFromMap(map, "create_time");
			groupThread.displayorder = JsonParser.getIntFromMap(map, "displayorder");
			groupThread.favorites = JsonParser.getIntFromMap(map, "favorites");
			groupThread.group_id = JsonParser.getStringFromMap(map, "group_id");
			groupThread.heats = JsonParser.getIntFromMap(map, "heats");
			groupThread.highlight = JsonParser.getBooleanFromMap(map, "highlight");
			groupThread.id = JsonParser.getStringFromMap(map, "id");
			groupThread.img_id = JsonParser.getStringFromMap(map, "img_id");
			groupThread.img_url = JsonParser.getStringFromMap(map, "img_url");
			groupThread.last_postfriendtime = JsonParser.getStringFromMap(map, "last_postfriendtime");
			groupThread.last_postmember = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(map, "last_postmember"));
			groupThread.last_postid = JsonParser.getStringFromMap(map, "last_postid");
			groupThread.last_posttime = JsonParser.getStringFromMap(map, "last_posttime");
			groupThread.replies = JsonParser.getIntFromMap(map, "replies");
			groupThread.shares = JsonParser.getIntFromMap(map, "shares");
			groupThread.status = JsonParser.getIntFromMap(map, "status");
			groupThread.subject = JsonParser.getStringFromMap(map, "subject");
			groupThread.views = JsonParser.getIntFromMap(map, "views");
		}
		return groupThread;
	}

}
