/*
 * Builds a WzryCzThzb that pairs two Equip objects with a text; each Equip comes from a nested
 * JSON object through Equip.getEquip.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class WzryCzThzb {

	public Equip zb1;
	public Equip zb2;
	public String content;
	
	public static WzryCzThzb getWzryCzThzb(Map<String, Object> map){
		if(null==map)
			return null;
		
		WzryCzThzb wzryCzThzb = new WzryCzThzb();
		// Unlike the list builders elsewhere, zb1 and zb2 are stored with no null check.
		wzryCzThzb.zb1 = Equip.getEquip(JsonParser.getMapFromMap(map, "zb1"));
		wzryCzThzb.zb2 = Equip.getEquip(JsonParser.getMapFromMap(map, "zb2"));
		wzryCzThzb.content = JsonParser.getStringFromMap(map, "content");

		return wzryCzThzb;
	}

}
