/*
 * Builds one image record of a pairing from a JSON map. MatchVs.getMatchVs calls getMatchVsImg for
 * each element of "img_list".
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchVsImg {
	
	public String vs_id;
	public long enroll_id;
	public long img_id;
	public String img_url;
	public String create_time;
	public boolean enable;
	public long id;
	public String img_url_src;
	public String img_name;
	public long uid;
	
	/**
	 * Returns null only for a null map. Each field, including the boolean enable, is read from the
	 * key of the same name.
	 */
	public static MatchVsImg getMatchVsImg(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MatchVsImg I = new MatchVsImg();
		I.vs_id = JsonParser.getStringFromMap(result, "vs_id");
		I.enroll_id = JsonParser.getLongFromMap(result, "enroll_id");
		I.img_id = JsonParser.getLongFromMap(result, "img_id");
		I.img_url = JsonParser.getStringFromMap(result, "img_url");
		// create_time is kept as a string and is not converted to a time value.
		I.create_time = JsonParser.getStringFromMap(result, "create_time");
		I.enable = JsonParser.getBooleanFromMap(result, "enable");
		I.id = JsonParser.getLongFromMap(result, "id");
		I.img_url_src = JsonParser.getStringFromMap(result, "img_url_src");
		I.img_name = JsonParser.getStringFromMap(result, "img_name");
		I.uid = JsonParser.getLongFromMap(result, "uid");
		
		return I;
		
	}

}
