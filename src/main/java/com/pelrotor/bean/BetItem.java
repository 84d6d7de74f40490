/*
 * Reads one bet item's description, id, image fields and name from a parsed JSON map.
 * BetCompletetion builds item_a and item_b with it, and a null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetItem {
	
	public String description;
	public String id;
	public String img_id;
	public String img_url;
	public String name;
	
	public static BetItem getBetItem(Map<String,Object> map){
		if(map ==null){
			return null;
		}
		BetItem betItem = new BetItem();
		betItem.description = JsonParser.getStringFromMap(map, "description");
		betItem.id = JsonParser.getStringFromMap(map, "id");
		betItem.img_id = JsonParser.getStringFromMap(map, "img_id");
		betItem.img_url = JsonParser.getStringFromMap(map, "img_url");
		betItem.name = JsonParser.getStringFromMap(map, "name");
		return betItem;
	}
}
