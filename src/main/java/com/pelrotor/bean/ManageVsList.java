/*
 * Wraps each element of the "manage_vs_list" array of a decoded JSON map into a ManageVs through
 * ManageVs.getManageVs, and reads "query_time" as a long.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageVsList {
	public List<ManageVs> manage_vs_list;
	
	public long query_time;
	
	public static ManageVsList getManageVsList(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		ManageVsList manageVsList = new ManageVsList();
		
		// Always an empty list rather than null when the array is missing or empty; entries that
		// parse to null are dropped.
		manageVsList.manage_vs_list = new ArrayList<ManageVs>();
		
		List<Map<String, Object>> manage_vs_listMap = JsonParser.getMapsFromMap(map, "manage_vs_list");
		if ((manage_vs_listMap != null) && (manage_vs_listMap.size() > 0)) {
			for ( int i = 0; i < manage_vs_listMap.size(); i++) {
				
				ManageVs manageVs = ManageVs.getManageVs(manage_vs_listMap.get(i));
				if (manageVs != null) {
					manageVsList.manage_vs_list.add(manageVs);
				}
				
			}
		}
		
		manageVsList.query_time = JsonParser.getLongFromMap(map, "query_time");
		
		return manageVsList;
	}
}
