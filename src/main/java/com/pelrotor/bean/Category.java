/*
 * Maps a decoded JSON object to a game category entry with its category name, game id, icon
 * address and key, all read as strings. getCategory returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Category {

	//游戏分类
	public String category;
	//游戏ID
	public String game_id;
	//游戏图标
	public String icon_url;
	//游戏Key
	public String key;
	
	public static Category getCategory(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		Category category = new Category();
		category.category = JsonParser.getStringFromMap(map, "category");
		category.game_id = JsonParser.getStringFromMap(map, "game_id");
		category.icon_url = JsonParser.getStringFromMap(map, "icon_url");
		category.key = JsonParser.getStringFromMap(map, "key");
		
		return category;
	}
	
}
