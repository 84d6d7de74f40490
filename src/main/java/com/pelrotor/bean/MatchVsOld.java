/*
 * Reads a two-sided pairing summary from a JSON map. Side a and side b each carry an id, an image
 * id, an image URL, a name and a score.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchVsOld {
	
	public long a;
	public long a_img;
	public String a_img_url;
	public String a_name;
	public int a_score;
	public long b;
	public long b_img;
	public String b_img_url;
	public String b_name;
	/**
	 * The field b_scroe is filled from the key "b_score" in getMatchVs, so the field name and the
	 * JSON key differ.
	 */
	public int b_scroe;
	public long id;
	
	/**
	 * Returns null for a null map; otherwise every field is read from its key.
	 */
	public static MatchVsOld getMatchVs(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MatchVsOld m = new MatchVsOld();
		m.a = JsonParser.getLongFromMap(result, "a");
		m.a_img = JsonParser.getLongFromMap(result, "a_img");
		m.a_img_url = JsonParser.getStringFromMap(result, "a_img_url");
		m.a_name = JsonParser.getStringFromMap(result, "a_name");
		m.a_score = JsonParser.getIntFromMap(result, "a_score");
		m.b = JsonParser.getLongFromMap(result, "b");
		m.b_img = JsonParser.getLongFromMap(result, "b_img");
		m.b_img_url = JsonParser.getStringFromMap(result, "b_img_url");
		m.b_name = JsonParser.getStringFromMap(result, "b_name");
		m.b_scroe = JsonParser.getIntFromMap(result, "b_score");
		m.id = JsonParser.getLongFromMap(result, "id");
		return m;
	}

}
