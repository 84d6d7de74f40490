/*
 * Builds a page of favourite topics from a parsed JSON map: the page and total counts are copied,
 * and each map under "favors" becomes a TopicRecord.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * pages - 总页数
total - 总数目
favors - 收藏的话题列表
 */

public class TopicFavorites {

	public int pages;
	public int total;
	public List<TopicRecord> favors;
	public static TopicFavorites getTopicFavorites(Map<String,Object> map){
		TopicFavorites result = new TopicFavorites();
		result.pages = JsonParser.getIntFromMap(map, "pages");
		result.total = JsonParser.getIntFromMap(map, "total");
		List<Map<String,Object>> list = JsonParser.getMapsFromMap(map, "favors");
		result.favors = new ArrayList<TopicRecord>();
		// favors is always a non-null list, empty when getMapsFromMap gives null or an empty list;
		// elements are added without a null filter, so a null map in the list becomes a null
		// entry.
		if (list != null && list.size() > 0) {
			for (Map<String,Object> m : list) {
				result.favors.add(TopicRecord.getTopicRecord(m));
			}
		}
		return result;
	}
}
