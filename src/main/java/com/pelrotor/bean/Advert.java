/*
 * Reads one advert's seq, link and photo_url from a parsed JSON map, returning null for a null map
 * so Adverts.getAdverts can skip that entry.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Advert {
	public int seq;
	public String link;
	public String photo_url;

	public static Advert getAdvert(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		Advert advert = new Advert();
		advert.seq = JsonParser.getIntFromMap(map, "seq");
		advert.link = JsonParser.getStringFromMap(map, "link");
		advert.photo_url = JsonParser.getStringFromMap(map, "photo_url");
		return advert;
	}


}
