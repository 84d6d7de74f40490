/*
 * Parses a set of enrollment search results: a list of EnrollUserSearch entries, together with the
 * key and total from the same payload.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnrollUserSearchList {
	public List<EnrollUserSearch> enroll_list;
	public String key;
	public int total;
	public static EnrollUserSearchList getEnrollUserSearchList(Map<String, Object> enrollUserSearchListMap) {
		EnrollUserSearchList bean = null;
		if (enrollUserSearchListMap != null) {
			bean = new EnrollUserSearchList();
			// The list is created up front, so a returned object never has a null enroll_list.
			// Null entries are dropped and the order is kept.
			bean.enroll_list = new ArrayList<>();
			List<Map<String, Object>> enroll_list = JsonParser.getMapsFromMap(enrollUserSearchListMap, "enroll_list");
			if (enroll_list != null && enroll_list.size() > 0) {
				for (int i = 0; i < enroll_list.size(); i++) {
					EnrollUserSearch userSearch = EnrollUserSearch.getEnrollUserSearch(enroll_list.get(i));
					if (userSearch != null) {
						bean.enroll_list.add(userSearch);
					}
				}
			}
			bean.key = JsonParser.getStringFromMap(enrollUserSearchListMap, "key");
			// total is read from the payload rather than counted, so it can differ from
			// enroll_list.size(); for example, a total of 40 can sit alongside 20 parsed entries.
			bean.total = JsonParser.getIntFromMap(enrollUserSearchListMap, "total");
		}
		return bean;
	}
}
