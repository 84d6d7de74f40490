/*
 * Parses a paged match listing into Matchs1d5. It reads the paging and count fields and converts
 * each map of the "matchs" array into a Match1d5.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Matchs1d5 {
	
	public int count;
	public int pages;
	public int page_no;
	public int enroll_count;
	public int start_count;
	public int all_count;
	public int total;
	public List<Match1d5> match_list;
	
	public static Matchs1d5 getMatchs(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		Matchs1d5 ms = new Matchs1d5();
		ms.count = JsonParser.getIntFromMap(result, "count");
		ms.pages = JsonParser.getIntFromMap(result, "pages");
		// Unlike Matchs, the page number comes from "page_no", and there is an extra "total"
		// field.
		ms.page_no = JsonParser.getIntFromMap(result, "page_no");
		ms.enroll_count = JsonParser.getIntFromMap(result, "enroll_count");
		ms.start_count = JsonParser.getIntFromMap(result, "start_count");
		ms.all_count = JsonParser.getIntFromMap(result, "all_count");
		ms.total = JsonParser.getIntFromMap(result, "total");
		// The list is created before parsing, so it stays empty rather than null when "matchs" is
		// missing. The JSON key "matchs" differs from the field name match_list.
		ms.match_list = new ArrayList<Match1d5>();
		
		List<Map<String, Object>> list = JsonParser.getMapsFromMap(result, "matchs");
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				Match1d5 m = Match1d5.getMatch1d5(list.get(i));
				if(m != null){
					ms.match_list.add(m);
				}

			}
		}
		
		return ms;
		
	}

}
