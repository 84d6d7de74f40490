/*
 * Builds one display entry from a decoded map, holding its id, title, description, image, order,
 * match id and link. The type field picks among the three TYPE_ codes, and getBigeyes returns null
 * for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Bigeyes {
	
	//外链
	public static final int TYPE_OUTER_LINK = 0; 
	//比赛详情
	public static final int TYPE_MATCH_DETAIL = 1;
	//新闻
	public static final int TYPE_NEWS = 2;

	public int id;
	public String title;
	public String describe;
	/**
	 * The TYPE_OUTER_LINK default only holds for objects built with new. getBigeyes always
	 * overwrites it with whatever getIntFromMap returns for "type".
	 */
	public int type = TYPE_OUTER_LINK;
	public String link;
	public String img_url;
	public boolean enable;

	//大图id
	public int img_id;
	//排序
	public int index;
	//比赛id
	public int match_id;

	
	/**
	 * getBigeyes does not set news, so it stays null until it is assigned elsewhere.
	 */
	public News news;

	
	public static Bigeyes getBigeyes(Map<String, Object> map) {
		if (map == null) {
			return null;
		}

		Bigeyes bigeyes = new Bigeyes();
		bigeyes.describe = JsonParser.getStringFromMap(map, "describe");
		bigeyes.enable = JsonParser.getBooleanFromMap(map, "enable");
		bigeyes.id = JsonParser.getIntFromMap(map, "id");
		bigeyes.img_id = JsonParser.getIntFromMap(map, "img_id");
		bigeyes.img_url = JsonParser.getStringFromMap(map, "img_url");
		bigeyes.index = JsonParser.getIntFromMap(map, "index");
		bigeyes.match_id = JsonParser.getIntFromMap(map, "match_id");
		bigeyes.title = JsonParser.getStringFromMap(map, "title");
		bigeyes.type = JsonParser.getIntFromMap(map, "type");
		bigeyes.link = JsonParser.getStringFromMap(map, "link");

		return bigeyes;
	}
}
