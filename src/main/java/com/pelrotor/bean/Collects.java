/*
 * Parses one page of saved items. It reads the paging numbers current_page, pages, size and total,
 * the "t" string, and a list of Collect entries built from the "lists" array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Collects {

	//当前页
	public int current_page;
	//收藏列表
	public List<Collect> lists;
	//总页数
	public int pages;
	//每页条数
	public int size;
	//接口参数
	public String t;
	//收藏总数
	public int total;
	
	public static Collects getCollects(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		Collects collects = new Collects();
		collects.current_page = JsonParser.getIntFromMap(map, "current_page");
		// lists is created up front, so it is empty rather than null when "lists" is missing.
		// Collect entries that come back null are skipped, so lists.size() can be smaller than the
		// JSON array.
		collects.lists = new ArrayList<Collect>();
		List<Map<String, Object>>maps = JsonParser.getMapsFromMap(map, "lists");
		if (maps != null && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				Collect collect = Collect.getCollect(maps.get(i));
				if (collect != null) {
					collects.lists.add(collect);
				}
			}
		}
		collects.pages = JsonParser.getIntFromMap(map, "pages");
		collects.size = JsonParser.getIntFromMap(map, "size");
		collects.t = JsonParser.getStringFromMap(map, "t");
		collects.total = JsonParser.getIntFromMap(map, "total");
		
		return collects;
	}
	
}
