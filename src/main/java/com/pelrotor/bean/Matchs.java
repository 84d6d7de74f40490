/*
 * Turns one page of a match listing into Matchs. Paging and count fields are read directly, and
 * each map of the "match_list" array becomes a Match through Match.getMatch.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Matchs {
	
	public int count;
	public int pages;
	public int page;
	public int enroll_count;
	public int start_count;
	public int all_count;
	public List<Match> match_list;
	
	public static Matchs getMatchs(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		Matchs ms = new Matchs();
		ms.count = JsonParser.getIntFromMap(result, "count");
		ms.pages = JsonParser.getIntFromMap(result, "pages");
		ms.page = JsonParser.getIntFromMap(result, "page");
		ms.enroll_count = JsonParser.getIntFromMap(result, "enroll_count");
		ms.start_count = JsonParser.getIntFromMap(result, "start_count");
		ms.all_count = JsonParser.getIntFromMap(result, "all_count");
		// match_list starts empty, so it is non-null even if the key is absent. Entries for which
		// Match.getMatch returns null are left out, so the list can be smaller than the JSON
		// array.
		ms.match_list = new ArrayList<Match>();
		
		List<Map<String, Object>> list = JsonParser.getMapsFromMap(result, "match_list");
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				Match m = Match.getMatch(list.get(i));
				if(m != null){
					ms.match_list.add(m);
				}

			}
		}
		
		return ms;
		
	}

}
