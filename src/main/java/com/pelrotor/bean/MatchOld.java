/*
 * Copies eleven plain fields (descriptions, names, icon and image data and an id) from a parsed
 * JSON map into a MatchOld, returning null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchOld {
	public String des1;
	public String des2;
	public String des3;
	public String en;
	/**
	 * icon_id is read as a long while img_id is read as a string, so the two identifiers cannot be
	 * compared or swapped directly.
	 */
	public long icon_id;
	public String icon_url;
	public int id;
	public String img_id;
	public String img_url;
	public String name;
	public String sub_title;

	public static MatchOld getMatch(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchOld res = new MatchOld();

		res.des1 = JsonParser.getStringFromMap(map, "des1");
		res.des2 = JsonParser.getStringFromMap(map, "des2");
		res.des3 = JsonParser.getStringFromMap(map, "des3");
		res.en = JsonParser.getStringFromMap(map, "en");
		res.icon_id = JsonParser.getLongFromMap(map, "icon_id");
		res.icon_url = JsonParser.getStringFromMap(map, "icon_url");
		// id is held as an int here, whereas the other match classes in this package read their
		// ids as longs.
		res.id = JsonParser.getIntFromMap(map, "id");
		res.img_id = JsonParser.getStringFromMap(map, "img_id");
		res.img_url = JsonParser.getStringFromMap(map, "img_url");
		res.name = JsonParser.getStringFromMap(map, "name");
		res.sub_title = JsonParser.getStringFromMap(map, "sub_title");

		return res;
	}

}
