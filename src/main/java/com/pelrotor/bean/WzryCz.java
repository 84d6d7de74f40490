/*
 * Builds a WzryCz from a parsed JSON map. The cz and xxhc arrays become Equip lists, the thzbs
 * array becomes WzryCzThzb entries, and content is copied as a string.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WzryCz {

	public List<Equip> cz;
	public List<Equip> xxhc;
	public List<WzryCzThzb> thzbs;
	public String content;
	/**
	 * editorNumber is never read from the map, so a parsed object keeps the default 0.
	 */
	public int editorNumber=0;
	
	
	public static WzryCz getWzryCz(Map<String, Object> map){
		if(null==map)
			return null;
		
		WzryCz wzryCz = new WzryCz();
		// Each list is created before its array is read, so all three stay non-null even when
		// getMapsFromMap returns null or an empty list; null factory results are skipped.
		wzryCz.cz = new ArrayList<Equip>();
		List<Map<String, Object>> maps = JsonParser.getMapsFromMap(map, "cz");
		if(null!=maps && maps.size()>0){
			for(int i=0;i<maps.size();i++){
				Equip e = Equip.getEquip(maps.get(i));
				if(null!=e)
					wzryCz.cz .add(e);
			}
		}
		wzryCz.xxhc = new ArrayList<Equip>();
		maps = JsonParser.getMapsFromMap(map, "xxhc");
		if(null!=maps && maps.size()>0){
			for(int i=0;i<maps.size();i++){
				Equip e = Equip.getEquip(maps.get(i));
				if(null!=e)
					wzryCz.xxhc .add(e);
			}
		}
		wzryCz.content = JsonParser.getStringFromMap(map, "content");
		wzryCz.thzbs = new ArrayList<WzryCzThzb>();
		maps = JsonParser.getMapsFromMap(map, "thzbs");
		if(null!=maps && maps.size()>0){
			for(int i=0;i<maps.size();i++){
				WzryCzThzb e = WzryCzThzb.getWzryCzThzb(maps.get(i));
				if(null!=e)
					wzryCz.thzbs .add(e);
			}
		}
		
		return wzryCz;
	}

}
