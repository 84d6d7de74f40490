/*
 * Builds a Vss from a parsed JSON map: the paging and ranking fields are copied by key through
 * JsonParser, and the two nested arrays become GroupRank and Vs objects through their own factory
 * methods.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vss {

	public List<GroupRank> group_rank_list;
	public String id;
	public long match_id;
	public int page_no;
	public int pages;
	public int total;
	public String ranking_mode;
	public List<Vs> vs_list; 

	/**
	 * Returns null only for a null map. Otherwise both lists are always non-null, and entries
	 * whose factory returns null are dropped, so a list can be shorter than its JSON array.
	 */
	public static Vss getVss(Map<String, Object> map){
		if(null==map)
			return null;

		Vss vss = new Vss();
		vss.group_rank_list = new ArrayList<GroupRank>();
		List<Map<String, Object>>  maps = JsonParser.getMapsFromMap(map, "group_rank_list");
		if(null!=maps && maps.size()>0){
			for(int i=0;i< maps.size();i++){
				GroupRank group = GroupRank.getGroupRank(maps.get(i));
				if(null!=group)
					vss.group_rank_list.add(group);
			}
		}
		vss.id = JsonParser.getStringFromMap(map, "id");
		vss.match_id = JsonParser.getLongFromMap(map, "match_id");
		vss.page_no = JsonParser.getIntFromMap(map, "page_no");
		vss.pages = JsonParser.getIntFromMap(map, "pages");
		vss.total = JsonParser.getIntFromMap(map, "total");
		vss.ranking_mode = JsonParser.getStringFromMap(map, "ranking_mode");
		vss.vs_list = new ArrayList<Vs>();
		maps =  JsonParser.getMapsFromMap(map, "vs_list");
		if(null!=maps && maps.size()>0){
			for(int i=0;i< maps.size();i++){
				Vs vs = Vs.getVs(maps.get(i));
				if(null!=vs)
					vss.vs_list.add(vs);
			}
		}
		return vss;
	}
}
