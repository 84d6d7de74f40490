/*
 * Parses a page of notices: the paging numbers and t are copied from the map, and each element of
 * "lists" becomes a Notice through Notice.getNotice.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Notices {
	public int current_page;
	public List<Notice> lists;
	public int pages;
	public int size;
	public String t;
	public int total;
	public static Notices getnNotices(Map<String, Object> map) {
		if (null == map)
			return null;
		Notices notices = new Notices();
		notices.current_page=JsonParser.getIntFromMap(map, "current_page");
		// lists is created empty first, so it is never null, and null Notice results are dropped.
		notices.lists=new ArrayList<Notice>();
		List<Map<String, Object>> mapNotices = JsonParser.getMapsFromMap(map,
				"lists");
		if (null != mapNotices && mapNotices.size() > 0) {
			for (int i = 0; i < mapNotices.size(); i++) {
				Notice notice = Notice.getNotice(mapNotices.get(i));
				if (null != notice)
					notices.lists.add(notice);
			}
		}
		notices.pages=JsonParser.getIntFromMap(map, "pages");
		notices.size=JsonParser.getIntFromMap(map, "size");
		notices.t=JsonParser.getStringFromMap(map, "t");
		// size and total are read from the map, not counted from lists, so they can differ from
		// lists.size().
		notices.total=JsonParser.getIntFromMap(map, "total");
		return notices;
	
	}
}
