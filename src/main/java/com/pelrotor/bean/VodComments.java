/*
 * Parses one page of comments, with its paging numbers and the t and last_nano strings, turning
 * each map under lists into a Comment.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VodComments {
	
	public int current_page;
	public String last_nano;
	public int pages;
	public int size;
	public String t;
	public int total;
	public List<Comment> lists;
	
	public static VodComments getComments(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VodComments vodComments = new VodComments();
		vodComments.current_page = JsonParser.getIntFromMap(map, "current_page");
		vodComments.last_nano = JsonParser.getStringFromMap(map, "last_nano");
		vodComments.pages = JsonParser.getIntFromMap(map, "pages");
		vodComments.size = JsonParser.getIntFromMap(map, "size");
		vodComments.t = JsonParser.getStringFromMap(map, "t");
		vodComments.total = JsonParser.getIntFromMap(map, "total");
		vodComments.lists = new ArrayList<Comment>();
		// Each result of Comment.getComment is added as returned, with no null filter, so the list
		// holds exactly one element per map received.
		List<Map<String, Object>> maplist = JsonParser.getMapsFromMap(map, "lists");
		if (maplist != null
				&& maplist.size() != 0){
			for (int i=0;i<maplist.size();i++){
				vodComments.lists.add(Comment.getComment(maplist.get(i)));
			}
		}
		return vodComments;
	}
}
