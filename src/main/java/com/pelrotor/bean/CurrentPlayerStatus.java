/*
 * Reads the current player's enrolment id, enrolment and arbitration flags and player status
 * string from a JSON map into a CurrentPlayerStatus object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class CurrentPlayerStatus {
    public long enroll_id;
	public boolean enroll_status;
	public boolean handle_arbitration;
	public String player_status;
	
	/**
	 * Returns null for a null map; otherwise each field is filled from the key bearing the same
	 * name.
	 */
	public static CurrentPlayerStatus getCurrentPlayerStatus(Map<String, Object> map)
	{
		CurrentPlayerStatus result = null;
		if(map != null)
		{
			result = new CurrentPlayerStatus();
			result.enroll_id = JsonParser.getIntFromMap(map, "enroll_id");
			result.enroll_status = JsonParser.getBooleanFromMap(map, "enroll_status");
			result.handle_arbitration = JsonParser.getBooleanFromMap(map, "handle_arbitration");
			result.player_status = JsonParser.getStringFromMap(map,"player_status");
		}
		return result;
	}
}
