/*
 * Parses a paged list of matches from a JSON map: each map under "data" becomes an UnsubmitMatch,
 * and the event, match and page counters are copied as ints. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Unsubmit {

	public List<UnsubmitMatch> data;
	public int event_num;
	public int match_num;
	public int page_count;
	public int page_no;
	public int pages;
	
	public static Unsubmit getUnsubmit(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		Unsubmit result = new Unsubmit();
		// data is set to an empty list first, so it is never null after parsing; null results from
		// getUnsubmitMatch are skipped.
		result.data = new ArrayList<UnsubmitMatch>();
		List<Map<String,Object>> slist = JsonParser.getMapsFromMap(map, "data");
		if (slist != null && slist.size() > 0) {
			for (int i = 0; i < slist.size(); i ++) {
				UnsubmitMatch s = UnsubmitMatch.getUnsubmitMatch(slist.get(i));
				if (s != null) {
					result.data.add(s);
				}
			}
		}
		result.event_num = JsonParser.getIntFromMap(map, "event_num");
		result.match_num = JsonParser.getIntFromMap(map, "match_num");
		result.page_count = JsonParser.getIntFromMap(map, "page_count");
		result.page_no = JsonParser.getIntFromMap(map, "page_no");
		result.pages = JsonParser.getIntFromMap(map, "pages");
		return result;
	}
}
