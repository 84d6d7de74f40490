/*
 * Parses one contact method from a decoded map: its type, value, display order, and the visibility
 * flags for the two client sides. getContact returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Contact {

	/**
	 * These three strings are the values type is expected to match. Compare with equals, since
	 * type is kept as the raw string.
	 */
	public static String TYPE_QQ = "qq";
	
	public static String TYPE_QQGROUP = "qqGroup";
	
	public static String TYPE_PHONE = "phone";
	
	//类型
	public String type;
	//是否显示在客管端
	public boolean isCustomerShow;
	//是否显示在玩家端
	public boolean isPlayerShow;
	//联系方式
	public String value;
	//排序
	public int index;
	
	public static Contact getContact(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		Contact contact = new Contact();
		contact.type = JsonParser.getStringFromMap(map, "type");
		contact.isCustomerShow = JsonParser.getBooleanFromMap(map, "isCustomerShow");
		contact.isPlayerShow = JsonParser.getBooleanFromMap(map, "isPlayerShow");
		contact.value = JsonParser.getStringFromMap(map, "value");
		// index is the sort key, but getContact does no sorting. Ordering a list of contacts is
		// left to whoever holds the list.
		contact.index = JsonParser.getIntFromMap(map, "index");
		
		return contact;
	}
}
