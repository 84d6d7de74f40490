/*
 * Reads the "hints" entry of a JSON map as a list of integers; a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class QueryPre {
	public List<Integer> hints;

	public static QueryPre getQueryPre(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		QueryPre queryPre = new QueryPre();
		queryPre.hints = JsonParser.getIntsFromMap(map, "hints");
		return queryPre;
	}
}
