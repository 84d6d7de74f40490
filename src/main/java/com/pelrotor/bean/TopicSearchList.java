/*
 * Builds one page of search results from a parsed JSON map, copying page_no, pages and total and
 * turning each map under "topic_list" into a TopicRecord. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *page_no	int
	pages	int
	topic_list	array[object]		该page的搜索结果
	total	int		搜索结果总数
 *
 */
public class TopicSearchList {
	public int page_no;
	public int pages;
	public int total;
	public List<TopicRecord> topic_list;
	
	public static TopicSearchList getTopicSearchList(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		TopicSearchList result = new TopicSearchList();
		result.page_no = JsonParser.getIntFromMap(map, "page_no");
		result.pages = JsonParser.getIntFromMap(map, "pages");
		// topic_list is never null after parsing; entries for which getTopicRecord returns null
		// are dropped, so its size can be below the source array's length.
		result.topic_list = new ArrayList<TopicRecord>();
		List<Map<String,Object>> slist = JsonParser.getMapsFromMap(map, "topic_list");
		if (slist != null && slist.size() > 0) {
			for (int i = 0; i < slist.size(); i ++) {
				TopicRecord s = TopicRecord.getTopicRecord(slist.get(i));
				if (s != null) {
					result.topic_list.add(s);
				}
			}
		}
		result.total = JsonParser.getIntFromMap(map, "total");
		return result;
	}
}
