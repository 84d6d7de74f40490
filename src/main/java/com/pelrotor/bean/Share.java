/*
 * Builds a Share feed item from a parsed JSON map. Counts and strings are copied by key, and
 * member goes through Member.getMember. The five arrays at_users, objs, vods, pics and comments
 * are each turned into a typed list by their own converter, ShareComment.getShareComment among
 * them. ref_uids is read as a list of ints, and a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Share {
	public List<At_user>		at_users;
	
	public int					attitudes_count;
	
	public int					comments_count;
	public String				create_time;
	public String				geo;
	public String				id;
	public Member				member;
	public int					reposts_count;
	public int					share_type;
	public String				source;
	public String				text;
	
	/**
	 * These are comment entries embedded in the share itself, each parsed by
	 * ShareComment.getShareComment.
	 */
	public List<ShareComment>	comments;

	public List<ShareObj>		objs;
	public List<Picture>		pics;
	public String				ts;
	public List<ShareVod>		vods;
	
	public List<Integer>		ref_uids;
	
	public String				friend_time;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Share getShare(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Share toReturn = new Share();
		
		// Each of the five lists is created before it is filled, so it is non-null even when its
		// key is missing. Converted entries are appended as returned, without the null filter used
		// in RankingGroup1d5 or Rune.
		toReturn.at_users = new ArrayList<At_user>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json,
				"at_users");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				At_user tempItem = At_user.getAt_user(mapsJson.get(i));
				toReturn.at_users.add(tempItem);
			}
		}
		toReturn.attitudes_count = JsonParser.getIntFromMap(json,
				"attitudes_count");
		toReturn.comments_count = JsonParser.getIntFromMap(json, "comments_count");
		toReturn.create_time = JsonParser.getStringFromMap(json, "create_time");
		toReturn.geo = JsonParser.getStringFromMap(json, "geo");
		toReturn.id = JsonParser.getStringFromMap(json, "id");
		toReturn.member = Member.getMember(JsonParser.getMapFromMap(json,
				"member"));
		
		toReturn.reposts_count = JsonParser.getIntFromMap(json, "reposts_count");
		toReturn.share_type = JsonParser.getIntFromMap(json, "share_type");
		toReturn.source = JsonParser.getStringFromMap(json, "source");
		toReturn.text = JsonParser.getStringFromMap(json, "text");
		
		toReturn.objs= new ArrayList<ShareObj>();
		List<Map<String, Object>> mapsJson_obj = JsonParser.getMapsFromMap(json,
				"objs");
		if (mapsJson_obj != null && mapsJson_obj.size() > 0) {
			for (int i = 0; i < mapsJson_obj.size(); i++) {
				// Object entries are converted with ShareObj.getsObj, which returns null for a
				// null map.
				ShareObj tempItem = ShareObj.getsObj(mapsJson_obj.get(i));
				toReturn.objs.add(tempItem);
			}
		}
		
		toReturn.vods= new ArrayList<ShareVod>();
		List<Map<String, Object>> mapsJson_vods = JsonParser.getMapsFromMap(
				json, "vods");
		if (mapsJson_vods != null && mapsJson_vods.size() > 0) {
			for (int i = 0; i < mapsJson_vods.size(); i++) {
				// ShareVod.getShareVod returns null for a null map, and that result is appended as
				// is.
				ShareVod tempItem = ShareVod.getShareVod(mapsJson_vods.get(i));
				toReturn.vods.add(tempItem);
			}
		}
		
		toReturn.pics= new ArrayList<Picture>();
		List<Map<String, Object>> mapsJson_pics = JsonParser.getMapsFromMap(
				json, "pics");
		if (mapsJson_pics != null && mapsJson_pics.size() > 0) {
			for (int i = 0; i < mapsJson_pics.size(); i++) {
				Picture tempItem =Picture.getSharePic(mapsJson_pics.get(i));
				toReturn.pics.add(tempItem);
			}
		}
		toReturn.comments= new ArrayList<ShareComment>();
		List<Map<String, Object>> mapsJson_comments = JsonParser.getMapsFromMap(
				json, "comments");
		if (mapsJson_comments != null && mapsJson_comments.size() > 0) {
			for (int i = 0; i < mapsJson_comments.size(); i++) {
				ShareComment tempItem =ShareComment.getShareComment(mapsJson_comments.get(i));
				toReturn.comments.add(tempItem);
			}
		}
		
		toReturn.ts = JsonParser.getStringFromMap(json, "ts");
		toReturn.friend_time = JsonParser.getStringFromMap(json, "friend_time");
		// ref_uids comes straight from JsonParser.getIntsFromMap. Unlike the other lists it is not
		// created here first, so for a missing key it holds whatever that call returns.
		toReturn.ref_uids= JsonParser.getIntsFromMap(json, "ref_uids");
		
		return toReturn;
	}
	
}
