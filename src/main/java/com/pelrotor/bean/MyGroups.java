/*
 * Builds a MyGroups from a parsed JSON map: the group limit is copied as an int, and each entry of
 * the "groups" array becomes a Group through Group.getGroup.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGroups {
	public List<Group> groups;
	public int maxallow_group_count;

	public static MyGroups getGroups(Map<String, Object> map) {
		if (null == map)
			return null;
		MyGroups myGroups = new MyGroups();
		myGroups.maxallow_group_count = JsonParser.getIntFromMap(map,
				"maxallow_group_count");
		// groups is always a new list, so it is empty rather than null when the array is absent;
		// entries that Group.getGroup turns into null are skipped.
		myGroups.groups = new ArrayList<Group>();
		List<Map<String, Object>> mapgroups = JsonParser.getMapsFromMap(map, "groups");
		if (null != mapgroups && mapgroups.size() > 0) {
			for (int i = 0; i < mapgroups.size(); i++) {
				Group group = Group.getGroup(mapgroups.get(i));
				if (null != group) {
					myGroups.groups.add(group);
				}
			}
		}
		return myGroups;
	}
}
