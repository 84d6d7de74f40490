/*
 * Parses a paged list of Group objects from a JSON map. It copies the paging counters and converts
 * each element of the groups array through Group.getGroup.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Groups {

	public int current_page;// ": 1,
	public int page_size;// ": 3,
	public int total_pages;// ": 1,
	/**
	 * total and total_pages are copied as sent. They are not recounted after status-4 groups are
	 * skipped, so groups.size() can be smaller than these counts suggest.
	 */
	public int total;// ": 3

	public List<Group> groups;// 活动列表

	public static Groups getGroups(Map<String, Object> map) {
		Groups groups = null;
		if (map != null) {
			groups = new Groups();
			groups.current_page = JsonParser.getIntFromMap(map, "current_page");
			// Created up front, so groups is non-null on any returned object.
			groups.groups = new ArrayList<Group>();
			List<Map<String, Object>> mapgroups = JsonParser.getMapsFromMap(map, "groups");
			if (mapgroups != null && mapgroups.size() > 0) {
				for (int i = 0; i < mapgroups.size(); i++) {
					Group group = Group.getGroup(mapgroups.get(i));
					// 跳过状态为 4 的活动
					if (group != null && group.status != 4) {
						groups.groups.add(group);
					}
				}
			}
			groups.page_size = JsonParser.getIntFromMap(map, "page_size");
			groups.total_pages = JsonParser.getIntFromMap(map, "total_pages");
			groups.total = JsonParser.getIntFromMap(map, "total");
		}
		return groups;
	}

}
