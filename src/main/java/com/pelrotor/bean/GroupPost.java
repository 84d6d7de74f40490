/*
 * Builds a GroupPost, one post in a thread, from a parsed JSON map. Counters, flags and text are
 * copied directly. The author and the replied-to member are each parsed from their own sub-map
 * into a SimpleMember, and the "imgs" array becomes a list of Picture objects through
 * Picture.getSharePic.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupPost {
	public int author_id;
	public SimpleMember  author_member;
	public int cai;    //踩的数量
	public boolean caied;  //是否踩过
	public String create_friendtime;
	public String create_time;
	public int ding;       //赞的数量
	public boolean dinged;  //是否赞过
	public String id;
	public List<Picture> imgs;
	public boolean invisible;  //是否不可见
	public String ip;
	public String lati_tude;
	public String longi_tude;
	public String msg;
	public int position;  //楼层数
	public String reply_id;
	public SimpleMember  reply_member;
	public int reply_position;
	public int reply_uid;
	public String subject;
	public String thread_id;
	/**
	 * isMostCai, isMostDing and isFirst start false and getGroupPost never sets them, so a freshly
	 * parsed post has all three false until something assigns them.
	 */
	public boolean isMostCai = false;
	public boolean isMostDing = false;
	public boolean isFirst = false;
	/**
	 * Returns null only for a null map. Each call creates a new object, so parsing the same post
	 * map twice gives two distinct GroupPost instances.
	 */
	public static GroupPost getGroupPost(Map<String, Object> paramsMap){
		GroupPost groupPost = null;
		
		if(paramsMap == null){
			return null;
		}else{
			groupPost = new GroupPost();
			groupPost.author_id = JsonParser.getIntFromMap(paramsMap, "author_id");
			// author_member and reply_member are null when getSimpleMember returns null for their
			// sub-map, so check them before use even when author_id or reply_uid holds a value.
			groupPost.author_member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(paramsMap, "author_member"));
			groupPost.cai =JsonParser.getIntFromMap(paramsMap, "cai");
			groupPost.caied =JsonParser.getBooleanFromMap(paramsMap, "caied");
			groupPost.create_friendtime = JsonParser.getStringFromMap(paramsMap, "create_friendtime");
			groupPost.create_time = JsonParser.getStringFromMap(paramsMap, "create_time");
			groupPost.ding = JsonParser.getIntFromMap(paramsMap, "ding");
			groupPost.dinged =JsonParser.getBooleanFromMap(paramsMap, "dinged");
			groupPost.id = JsonParser.getStringFromMap(paramsMap, "id");
			// imgs is always a list, empty when "imgs" is missing or empty. Pictures that come
			// back null are left out, so an array of three maps can yield fewer than three
			// pictures.
			groupPost.imgs =new ArrayList<Picture>();
			List<Map<String, Object>> mappics = JsonParser.getMapsFromMap(paramsMap,"imgs");
			if(mappics!=null&&mappics.size()>0){
				for(int i=0;i<mappics.size();i++){
					Picture tmppics = Picture.getSharePic(mappics.get(i));
					if(tmppics!=null)
						groupPost.imgs.add(tmppics);
				}
				
			}
			groupPost.invisible = JsonParser.getBooleanFromMap(paramsMap, "invisible");
			groupPost.ip = JsonParser.getStringFromMap(paramsMap, "ip");
			groupPost.lati_tude = JsonParser.getStringFromMap(paramsMap, "lati_tude");
			groupPost.longi_tude = JsonParser.getStringFromMap(paramsMap, "longi_tude");
			
			groupPost.msg = JsonParser.getStringFromMap(paramsMap, "msg");
			groupPost.position = JsonParser.getIntFromMap(paramsMap, "position");
			groupPost.reply_id = JsonParser.getStringFromMap(paramsMap, "reply_id");
			// reply_member is parsed independently of reply_id and reply_uid, so these can
			// disagree if the JSON is incomplete.
			groupPost.reply_member = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(paramsMap, "reply_member"));
			groupPost.reply_position = JsonParser.getIntFromMap(paramsMap, "reply_position");
		
			groupPost.reply_uid = JsonParser.getIntFromMap(paramsMap, "reply_uid");
			groupPost.subject = JsonParser.getStringFromMap(paramsMap, "subject");
			groupPost.thread_id = JsonParser.getStringFromMap(paramsMap, "thread_id");
		
			
		}
		
		return groupPost;
		
	}
	
}
