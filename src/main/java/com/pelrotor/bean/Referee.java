/*
 * Converts a parsed JSON map into a Referee, reading ids as longs, flags as booleans and contact
 * details as strings. The referee_type string is then compared with the two constants to set the
 * zone flags, so the type can switch on a role that the separate booleans left false.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Referee {
	/**
	 * These are the referee_type values that getReferee matches; a match sets is_zone_mayor or
	 * is_zone_manage.
	 */
	public static String REFEREE_TYPE_MAYOR			= "ZONE_PRESIDENT";
	public static String REFEREE_TYPE_COORDINATE	= "ZONE_ADMIN";
	
	public String	id_name;
	public String	contact_phone;
	public boolean	is_vs;
	public int		country;
	public long		match_id;
	public boolean	is_match;
	public String	mobile;
	public String	qq;
	public boolean	is_zone_manage;
	public String	nick_name;
	public long		uid;
	public String	avatar_url;
	public boolean	is_zone_mayor;
	public long		id;
	public String	referee_type;
	public boolean	is_reset_vs;
	public String	add_time;
	public boolean	is_organizer;
	
	/**
	 * 数据结构
	 * 
	 */
	public static Referee getReferee(Map<String, Object> json) {
		if (json == null) {
			return null;
		}
		
		Referee toReturn = new Referee();
		
		toReturn.id = JsonParser.getLongFromMap(json, "id");
		toReturn.match_id = JsonParser.getLongFromMap(json, "match_id");
		toReturn.uid = JsonParser.getLongFromMap(json, "uid");
		toReturn.is_vs = JsonParser.getBooleanFromMap(json, "is_vs");
		toReturn.is_match = JsonParser.getBooleanFromMap(json, "is_match");
		toReturn.is_reset_vs = JsonParser.getBooleanFromMap(json, "is_reset_vs");
		toReturn.add_time = JsonParser.getStringFromMap(json, "add_time");
		toReturn.nick_name = JsonParser.getStringFromMap(json, "nick_name");
		toReturn.country = JsonParser.getIntFromMap(json, "country");
		toReturn.mobile = JsonParser.getStringFromMap(json, "mobile");
		toReturn.avatar_url = JsonParser.getStringFromMap(json, "avatar_url");
		toReturn.is_organizer = JsonParser.getBooleanFromMap(json, "is_organizer");
		toReturn.is_zone_mayor = JsonParser.getBooleanFromMap(json, "is_zone_mayor");
		toReturn.is_zone_manage = JsonParser.getBooleanFromMap(json, "is_zone_manage");
		toReturn.contact_phone = JsonParser.getStringFromMap(json, "contact_phone");
		toReturn.qq = JsonParser.getStringFromMap(json, "qq");
		toReturn.id_name = JsonParser.getStringFromMap(json, "id_name");
		
		// This check must run after the boolean reads. For referee_type ZONE_PRESIDENT,
		// is_zone_mayor becomes true even if the is_zone_mayor key said false. The flags are only
		// raised here, never cleared, and a missing or unmatched type leaves both as they were
		// read.
		toReturn.referee_type = JsonParser.getStringFromMap(json, "referee_type");
		if(REFEREE_TYPE_MAYOR.equals(toReturn.referee_type)){
			toReturn.is_zone_mayor = true;
		}else if(REFEREE_TYPE_COORDINATE.equals(toReturn.referee_type)){
			toReturn.is_zone_manage = true;
		}
		
		
		return toReturn;
	}
	
}
