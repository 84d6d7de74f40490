/*
 * Turns one topic map from any of several JSON shapes into a TopicRecord. Most fields read one
 * key, but avatar, description, forum id, last commenter's nick name, nick name, title and type
 * fall back to other keys when the first is null or empty, and topic_id overrides id when present.
 * Pictures are parsed through TopicImg into a list that is never null, and a null map returns
 * null. TopicFavorites and TopicSearchList both build their topic lists through this method.
 */
package com.pelrotor.bean;

import android.text.TextUtils;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 话题记录
 * 
 avatar_url- string 	用户头像图像地址链接
comment_count - int   该话题评论数
create_time - string   话题创建时间
description - string    话题的详细描述信息
forum_id - string       论坛id
forum_name - string    该话题所属论坛
id - string                 话题id
nick_name - string       该话题所属用户的昵称
pictures - array[link_url]    话题图片连接地址
is_favoite - boolean                 是否收藏了该话题  
is_thumbs_up - boolean            是否点赞了该话题
last_comment_avatar - string       最后一条评论的作者头像地址链接
last_comment_nick_name - string    最后一条评论的作者昵称
last_comment_time - string       最后一条评论的时间
last_comment_uid - int             最后一条评论的作者Id
thumbs_up_count - int       该话题赞的总数
title - string     话题标题
type - string      话题的类型
uid - int          话题所属用户id

 */
public class TopicRecord {
	/**
	 * Filled by getTimeFromMap, the only field in this class read that way; the other numbers use
	 * getIntFromMap.
	 */
	public long happen_time;  //timestamp
	public String avatar_url;
	public int comment_count;
	public String create_time;
	public String description;
	public String forum_id;
	public String forum_name;
	public String id;
	public String nick_name;
	public String pictureList;
	public List<TopicImg> pictures;
	public boolean is_favoite;
	public boolean is_follow_user;
	public boolean is_thumbs_up;
	public String last_comment_avatar;
	public String last_comment_nick_name;
	public String last_comment_time;
	public int last_comment_uid;
	public int thumbs_up_count;
	public String title;
	public String type;
	public int uid;
	public String esoteric_catalog_id;
	public String esoteric_id;
	public String forum_avatar;
	public String hero_name;
	public String hero_avatar;
	
	public static TopicRecord getTopicRecord(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		TopicRecord object = new TopicRecord();
		object.happen_time = JsonParser.getTimeFromMap(map, "happen_time");
		object.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		// TextUtils.isEmpty is true for both null and "", so a missing or blank avatar_url falls
		// through to owner_avatar_url; if that is also absent the field keeps whatever the second
		// lookup returned.
		if(TextUtils.isEmpty(object.avatar_url)){
			object.avatar_url = JsonParser.getStringFromMap(map, "owner_avatar_url");
		}
		object.comment_count = JsonParser.getIntFromMap(map, "comment_count");
		object.create_time = JsonParser.getStringFromMap(map, "create_time");
		object.description = JsonParser.getStringFromMap(map, "description");
		if(TextUtils.isEmpty(object.description)){
			object.description = JsonParser.getStringFromMap(map, "topic_description");
		}
		object.forum_id = JsonParser.getStringFromMap(map, "forum_id");
		if(TextUtils.isEmpty(object.forum_id) ){
			object.forum_id = JsonParser.getStringFromMap(map, "forumId");
		}
		object.forum_name = JsonParser.getStringFromMap(map, "forum_name");
		object.id = JsonParser.getStringFromMap(map, "id");
		// Precedence is reversed here: topic_id wins whenever it is non-empty. For a map with id
		// "5" and topic_id "9" the result is "9"; with id "5" and no topic_id it stays "5".
		String topic_id = JsonParser.getStringFromMap(map, "topic_id");
		if(!TextUtils.isEmpty(topic_id)){
			object.id = topic_id;
		}
		object.is_favoite = JsonParser.getBooleanFromMap(map, "is_favoite");
		object.is_follow_user = JsonParser.getBooleanFromMap(map, "is_follow_user");
		object.is_thumbs_up = JsonParser.getBooleanFromMap(map, "is_thumbs_up");
		object.last_comment_avatar = JsonParser.getStringFromMap(map, "last_comment_avatar");
		object.last_comment_nick_name = JsonParser.getStringFromMap(map, "last_comment_nick_name");
		// The fallback key is matched exactly as written here.
		if(TextUtils.isEmpty(object.last_comment_nick_name)){
			object.last_comment_nick_name = JsonParser.getStringFromMap(map, "last_coment_nick_name");
		}
		object.last_comment_time = JsonParser.getStringFromMap(map, "last_comment_time");
		object.last_comment_uid = JsonParser.getIntFromMap(map, "last_comment_uid");
		object.nick_name = JsonParser.getStringFromMap(map, "nick_name");
		if(TextUtils.isEmpty(object.nick_name)){
			object.nick_name = JsonParser.getStringFromMap(map, "owner_name");
		}
		// pictureList is kept as the raw string under its own key and is neither derived from nor
		// checked against the parsed pictures list below.
		object.pictureList = JsonParser.getStringFromMap(map, "pictureList");
		// Created before parsing, so pictures is an empty list, not null, when the key is missing
		// or empty; null TopicImg results are skipped, so the list can be shorter than the source
		// array.
		object.pictures = new ArrayList<TopicImg>();
		List<Map<String,Object>> slist = JsonParser.getMapsFromMap(map, "pictures");
		if (slist != null && slist.size() > 0) {
			for (int i = 0; i < slist.size(); i ++) {
				TopicImg s = TopicImg.getTopicImg(slist.get(i));
				if (s != null) {
					object.pictures.add(s);
				}
			}
		}
		object.thumbs_up_count = JsonParser.getIntFromMap(map, "thumbs_up_count");
		object.title = JsonParser.getStringFromMap(map, "title");
		// Three-step fallback: title, then topic_name, then topic_title. For a map with title ""
		// and topic_name "Hi", the result is "Hi" and topic_title is never read.
		if(TextUtils.isEmpty(object.title)){
			object.title = JsonParser.getStringFromMap(map, "topic_name");
			if(TextUtils.isEmpty(object.title)){
				object.title = JsonParser.getStringFromMap(map, "topic_title");
			}
		}
		// type falls back to topic_type on the same null-or-empty test.
		object.type = JsonParser.getStringFromMap(map, "type");
		if(TextUtils.isEmpty(object.type)){
			object.type = JsonParser.getStringFromMap(map, "topic_type");
		}
		object.uid = JsonParser.getIntFromMap(map, "uid");
		object.esoteric_catalog_id = JsonParser.getStringFromMap(map, "esoteric_catalog_id");
		object.esoteric_id = JsonParser.getStringFromMap(map, "esoteric_id");
		object.forum_avatar = JsonParser.getStringFromMap(map, "forum_avatar");
		object.hero_name = JsonParser.getStringFromMap(map, "hero_name");
		object.hero_avatar = JsonParser.getStringFromMap(map, "hero_avatar");
		return object;
	}
}
