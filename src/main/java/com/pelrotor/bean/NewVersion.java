/*
 * Builds a NewVersion from a parsed JSON map whose camelCase keys ("downloadUrl", "isExpries",
 * "platform", "verName") are mapped onto snake_case fields.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class NewVersion {
	public String desc;       //版本描述
	public String down_url;   //下载地址
	public boolean is_expries;//是否强制更新
	public String plat;		//平台
	public int ver;			//版本号
	public String ver_name;	//版本名称
	
	public static NewVersion getnNewVersion(Map<String, Object> map) {
		if (null == map)
			return null;
		NewVersion newVersion = new NewVersion(); 
		newVersion.desc= JsonParser.getStringFromMap(map, "desc");
		newVersion.down_url= JsonParser.getStringFromMap(map, "downloadUrl");
		newVersion.is_expries= JsonParser.getBooleanFromMap(map, "isExpries");
		newVersion.plat= JsonParser.getStringFromMap(map, "platform");
		newVersion.ver= JsonParser.getIntFromMap(map, "ver");
		newVersion.ver_name= JsonParser.getStringFromMap(map, "verName");
		// A null or empty download URL discards the whole object, so a null result means either no
		// map or no download link, even when ver and the other fields were present.
		if(null==newVersion.down_url||newVersion.down_url.equals(""))
			return null;
		return newVersion;
	}		
}
