/*
 * Reads a city's id and name as strings from a decoded map, or returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class City {

	//城市id
	public String id;
	//城市名称
	public String name;
	
	public static City getCity(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		City city = new City();
		city.id = JsonParser.getStringFromMap(map, "id");
		city.name = JsonParser.getStringFromMap(map, "name");
		
		return city;
	}
}
