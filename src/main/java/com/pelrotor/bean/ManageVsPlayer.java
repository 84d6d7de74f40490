/*
 * Builds one player of a pairing from a decoded JSON map, with the nested "contactWay" object
 * handed to ContactWay.getContactWay; ManageVs uses it for each element of its "players" array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ManageVsPlayer {
	public String avatar_url;
	
	public ContactWay contact_way;
	
	public long enroll_id;
	
	public String full_name;
	
	public String id_name;
	
	public int position;
	
	public String status;
	
	public String submit_score;
	
	public long uid;
	
	/**
	 * Returns null for a null map. Unlike the other parsers here, the keys are camelCase (such as
	 * "avatarUrl", "enrollId" and "submitScore") while the fields are snake_case, so each key
	 * string must match the map's spelling exactly, independent of the field name.
	 */
	public static ManageVsPlayer getManageVsPlayer(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		ManageVsPlayer manageVsPlayer = new ManageVsPlayer();
		
		manageVsPlayer.avatar_url = JsonParser.getStringFromMap(map, "avatarUrl");
		manageVsPlayer.contact_way = ContactWay.getContactWay(JsonParser.getMapFromMap(map, "contactWay"));
		manageVsPlayer.enroll_id = JsonParser.getLongFromMap(map, "enrollId");
		manageVsPlayer.full_name = JsonParser.getStringFromMap(map, "fullName");
		manageVsPlayer.id_name = JsonParser.getStringFromMap(map, "idName");
		manageVsPlayer.position = JsonParser.getIntFromMap(map, "positon");
		manageVsPlayer.status = JsonParser.getStringFromMap(map, "status");
		manageVsPlayer.submit_score = JsonParser.getStringFromMap(map, "submitScore");
		manageVsPlayer.uid = JsonParser.getLongFromMap(map, "uid");
		
		return manageVsPlayer;
	}
}
