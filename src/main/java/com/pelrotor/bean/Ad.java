/*
 * Builds an Ad from a parsed JSON map, keeping only "data" entries that parse to an AdData with a
 * non-null img_url; data is an empty list rather than null whenever the map is non-null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ad{
	public List<AdData> data;
	public static Ad getAd(Map<String, Object> map){
		if(map==null){
			return null;
		}
		Ad ad = new Ad();
		ad.data = new ArrayList<AdData>();
		List<Map<String, Object>> datas = JsonParser.getMapsFromMap(map, "data");
		if(datas!=null&&datas.size()>0){
			for(int j=0;j<datas.size();j++){
				AdData adData = AdData.getAdData(datas.get(j));
				if(adData==null||adData.img_url==null){
					continue;
				}
				ad.data.add(adData);
			}
		}
		return ad;
	}
	
}
