/*
 * Builds a ContactWay from a parsed JSON map by copying its mobile, qq and wechat string entries
 * through JsonParser, and returns null when the map itself is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ContactWay {
	public String mobile;
	public String qq;
	public String wechat;
	
	public static ContactWay getContactWay(Map<String, Object> map)
	{
		ContactWay result = null;
		if(map != null)
		{
			result = new ContactWay();
			result.mobile = JsonParser.getStringFromMap(map, "mobile");
			result.qq = JsonParser.getStringFromMap(map, "qq");
			result.wechat = JsonParser.getStringFromMap(map, "wechat");
		}
		return result;
	}
}
