/*
 * Parses the "advert_list" array of a JSON map into Advert objects, skipping null results.
 * advert_list stays an empty list when JsonParser returns null or an empty list for that key.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adverts {
	public List<Advert> advert_list;
	/**
	 * Starts at 0 and is not set by getAdverts.
	 */
	public int last_index = 0;

	public static Adverts getAdverts(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		Adverts adverts = new Adverts();
		adverts.advert_list = new ArrayList<Advert>();
		List<Map<String, Object>> advert_lists = JsonParser.getMapsFromMap(map, "advert_list");
		if (advert_lists != null && advert_lists.size() > 0) {
			for (int i = 0; i < advert_lists.size(); i++) {
				Advert advert = Advert.getAdvert(advert_lists.get(i));
				if (advert == null) {
					continue;
				}
				adverts.advert_list.add(advert);
			}
		}
		return adverts;
	}
	/**
	 * Returns the given list, or a new empty list when match is null, so the result is never null.
	 */
	public List<Match1d5> insertAd(List<Match1d5> match,Adverts adverts,boolean isAll){
		if(match==null){
			match=new ArrayList<Match1d5>();
		}
		if(adverts!=null&&adverts.advert_list!=null&&adverts.advert_list.size()>0){
		}
		return match;
	}
	
	
}
