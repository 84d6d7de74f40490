/*
 * Maps one recommendation entry from a parsed JSON map onto a Recommend. id, ref_id and no are
 * read as ints; the reference type, title and image fields are read as strings.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * Message推荐结构描述
 * 
 */

public class Recommend {
	public int		ref_id;
	public int		id;
	public String	img_id;
	public String	ref_t;
	public String	img_url;
	public String	title;
	public int		no;

	/**
	 * Message推荐结构描述
	 * 
	 */
	public static Recommend getRecommend(Map<String, Object> json) {
		// A null map returns null, so no partly filled Recommend is ever produced.
		if (json == null) {
			return null;
		}

		Recommend toReturn = new Recommend();

		toReturn.id = JsonParser.getIntFromMap(json, "id");
		toReturn.ref_id = JsonParser.getIntFromMap(json, "ref_id");
		toReturn.ref_t = JsonParser.getStringFromMap(json, "ref_t");
		toReturn.title = JsonParser.getStringFromMap(json, "title");
		toReturn.img_url = JsonParser.getStringFromMap(json, "img_url");
		toReturn.img_id = JsonParser.getStringFromMap(json, "img_id");
		toReturn.no = JsonParser.getIntFromMap(json, "no");

		return toReturn;
	}

}
