/*
 * Parses a response envelope: code, pass and msg are copied, and the nested "data" map becomes an
 * OssData, which is null when that map is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class OssJson {
	public int     code;
	public boolean pass;
	public String  msg;
	public OssData data;
	public static OssJson getOssJson(Map<String, Object> map){
		if (null == map)
			return null;
		OssJson ossJson= new OssJson();
		ossJson.code=JsonParser.getIntFromMap(map, "code");
		ossJson.pass=JsonParser.getBooleanFromMap(map, "pass");
		ossJson.msg=JsonParser.getStringFromMap(map, "msg");
		ossJson.data=OssData.getOssData(JsonParser.getMapFromMap(map, "data"));
		return ossJson;
	}
}
