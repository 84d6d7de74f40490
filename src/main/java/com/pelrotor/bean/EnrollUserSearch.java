/*
 * Parses one enrollment search hit (avatar, enrollment id, names and uid) from a JSON map;
 * EnrollUserSearchList uses it for each entry.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class EnrollUserSearch {
	public String avatar;
	public long enroll_id;
	public String full_name;
	public String id_name;
	public long uid;

	/**
	 * Returns null for a null map, which EnrollUserSearchList relies on to skip null entries. The
	 * numeric ids are read as longs and the rest as strings.
	 */
	public static EnrollUserSearch getEnrollUserSearch(Map<String, Object> enrollUserSearchMap) {
		EnrollUserSearch bean = null;
		if (enrollUserSearchMap != null) {
			bean = new EnrollUserSearch();
			bean.avatar = JsonParser.getStringFromMap(enrollUserSearchMap, "avatar");
			bean.enroll_id = JsonParser.getLongFromMap(enrollUserSearchMap, "enroll_id");
			bean.full_name = JsonParser.getStringFromMap(enrollUserSearchMap, "full_name");
			bean.id_name = JsonParser.getStringFromMap(enrollUserSearchMap, "id_name");
			bean.uid = JsonParser.getLongFromMap(enrollUserSearchMap, "uid");
		}
		return bean;
	}
}
