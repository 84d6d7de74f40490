/*
 * Copies num, zone and zone_type from a parsed JSON map into a Zone, returning null only when the
 * map is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Zone {

	public int num;
	public String zone;
	public String zone_type;
	
	public static Zone getZone(Map<String,Object> map){
		if(null==map)
			return null;
		
		Zone zone = new Zone();
		zone.num = JsonParser.getIntFromMap(map, "num");
		zone.zone = JsonParser.getStringFromMap(map, "zone");
		zone.zone_type = JsonParser.getStringFromMap(map, "zone_type");
		
		return zone;
	}
}
