/*
 * Copies one ad entry from a parsed JSON map into public fields, each read with the JsonParser
 * getter for its type, and returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class AdData{
	public String img_url;
	public double countdown;
	public int id;
	public String link;
	public String title;
	public String app_type;
	public String link_type;
	public String buried_point;
	public String buried_point_look;
	public static AdData getAdData(Map<String, Object> map){
		if(map==null){
			return null;
		}
		AdData adData = new AdData();
		// Ad.getAd drops the entry when this img_url comes back null, so it decides whether the ad
		// is kept at all.
		adData.img_url=JsonParser.getStringFromMap(map, "img_url");
		adData.countdown=JsonParser.getDoubleFromMap(map, "countdown");
		adData.id=JsonParser.getIntFromMap(map, "id");
		adData.link=JsonParser.getStringFromMap(map, "link");
		adData.title=JsonParser.getStringFromMap(map, "title");
		adData.app_type=JsonParser.getStringFromMap(map, "app_type");
		adData.buried_point=JsonParser.getStringFromMap(map, "buried_point");
		adData.buried_point_look=JsonParser.getStringFromMap(map, "buried_point_look");
		adData.link_type=JsonParser.getStringFromMap(map, "link_type");
		return adData;
	}
}
