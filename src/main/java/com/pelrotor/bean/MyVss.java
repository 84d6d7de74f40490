/*
 * Parses a page of vs records: the referee flags, match_id, rank, status, uid and paging numbers
 * are copied from the map, and each element of "vs_list" becomes a MyVs through MyVs.getMyVs.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyVss {
	public boolean appoint_referee;
	public boolean is_player_referee;
	public long match_id;
	public String rank;//获得名次
	public String status; //状态
	public long uid;
	public int page;
	public int  pages;  
	public List<MyVs>      vs_list;

	public static MyVss getMyVss(Map<String, Object> map) {
		if (null == map)
			return null;
		MyVss myvss = new MyVss();

		
		myvss.appoint_referee 	=JsonParser.getBooleanFromMap(map, "appoint_referee");
		myvss.is_player_referee 	=JsonParser.getBooleanFromMap(map, "is_player_referee");
		myvss.match_id 	=JsonParser.getLongFromMap(map, "match_id");
		myvss.rank 	=JsonParser.getStringFromMap(map, "rank");
		myvss.status 	=JsonParser.getStringFromMap(map, "status");
		myvss.uid 	=JsonParser.getLongFromMap(map, "uid");
		// page comes from the "page_no" key, not "page"; pages is read as given and is not checked
		// against page.
		myvss.page=JsonParser.getIntFromMap(map, "page_no");
		myvss.pages=JsonParser.getIntFromMap(map, "pages");
		// vs_list is always a fresh list, empty when the array is absent, and null results of
		// MyVs.getMyVs are skipped.
		myvss.vs_list = new ArrayList<MyVs>();
		List<Map<String, Object>> mapliverooms = JsonParser.getMapsFromMap(map,
				"vs_list");
		if (null != mapliverooms && mapliverooms.size() > 0) {
			for (int i = 0; i < mapliverooms.size(); i++) {
				MyVs myVs = MyVs.getMyVs(mapliverooms.get(i));
				if (null != myVs)
					myvss.vs_list.add(myVs);
			}
		}
		return myvss;
	}
	
}
