/*
 * Parses one page of bet records. current_page and ts come straight from the map, and each "list"
 * entry goes through BetCompletetion.getBetCompletetion, with nulls skipped.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BetCompletetions {
	
	public List<BetCompletetion> list;
	/**
	 * Kept as a string, not parsed into a number.
	 */
	public String ts;
	public int current_page;
	
	public static BetCompletetions getbBetCompletetions(Map<String,Object> map){
		if(map == null){
			return null;
		}
		BetCompletetions betCompletetions = new BetCompletetions();
		betCompletetions.current_page = JsonParser.getIntFromMap(map, "current_page");
		// Created up front, so a page with no records gives an empty list rather than null.
		betCompletetions.list =new ArrayList<BetCompletetion>();
		List<Map<String,Object>> list_maps = JsonParser.getMapsFromMap(map, "list");
		if(list_maps != null && list_maps.size()>0){
			for(int i=0; i<list_maps.size();i++){
				BetCompletetion betCompletetion = BetCompletetion.getBetCompletetion(list_maps.get(i));
				if(betCompletetion == null){
					continue;
				}
				betCompletetions.list.add(betCompletetion);
			}
		}
		betCompletetions.ts = JsonParser.getStringFromMap(map, "ts");
		return betCompletetions;
	}
}
