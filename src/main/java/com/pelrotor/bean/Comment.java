/*
 * Converts a decoded comment map into a Comment with a nested Reply, a nested Member and a list of
 * At_user mentions. Scalar fields are read first, then the two nested objects, then the mention
 * array. getComment returns null only for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Comment {

	//是否允许回复
	public boolean allow_reply;
	//归属地
	public String area;
	//发表友好时间
	public String friend_time;
	//业务id
	public int from_id;
	//评论id
	public String id;
	//隐藏
	public boolean invisible;
	//用户ip
	public String ip;
	//父级id
	public String parent_id;
	
	public int position;
	//评论时间
	public String post_time;
	//评论内容
	public String text;
	//评论标题
	public String title;
	//回复@用户内容
	public Reply reply;
	//用户信息
	public Member member;
	//业务 _id
	public int ref_id;
	//at用户信息集合
	public List<At_user>at_users;
	
	public static Comment getComment(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		Comment comment = new Comment();
		comment.allow_reply = JsonParser.getBooleanFromMap(map, "allow_reply");
		comment.area = JsonParser.getStringFromMap(map, "area");
		comment.friend_time = JsonParser.getStringFromMap(map, "friend_time");
		comment.from_id = JsonParser.getIntFromMap(map, "from_id");
		comment.id = JsonParser.getStringFromMap(map, "id");
		comment.invisible = JsonParser.getBooleanFromMap(map, "invisible");
		comment.ip = JsonParser.getStringFromMap(map, "ip");
		comment.parent_id = JsonParser.getStringFromMap(map, "parent_id");
		comment.position = JsonParser.getIntFromMap(map, "position");
		comment.post_time = JsonParser.getStringFromMap(map, "post_time");
		comment.text = JsonParser.getStringFromMap(map, "text");
		comment.title = JsonParser.getStringFromMap(map, "title");
		comment.ref_id = JsonParser.getIntFromMap(map, "ref_id");
		// reply and member come from their own factories. Each receives whatever getMapFromMap
		// returns for its key.
		comment.reply = Reply.getReply(JsonParser.getMapFromMap(map, "reply"));
		comment.member = Member.getMember(JsonParser.getMapFromMap(map, "member"));

		List<Map<String, Object>> at_users_maps = JsonParser.getMapsFromMap(map, "at_users");
		// at_users is assigned before the early return. A comment with no mentions therefore still
		// gets an empty, non-null list.
		comment.at_users = new ArrayList<At_user>();
		if (at_users_maps == null || at_users_maps.size() == 0) {
			return comment;
		}else {
			for (int i = 0; i < at_users_maps.size(); i++) {
				At_user at_user = At_user.getAt_user(at_users_maps.get(i));
				// Each result is added as returned, with no null check. The list length therefore
				// always equals the array length; a two-entry array gives two elements even if one
				// is null.
				comment.at_users.add(at_user);
			}
		}
		
		return comment;
	}
}
