/*
 * Maps a parsed JSON user-info object onto the public fields of WeChatUserInfo, reading each field
 * by key through JsonParser; a null map yields null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class WeChatUserInfo {

	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public List<String> privilege;
	public String unionid;
	
	public static WeChatUserInfo getWeChatUserInfo(Map<String,Object> map){
		if(null==map)
			return null;
		
		WeChatUserInfo w = new WeChatUserInfo();
		w.openid = JsonParser.getStringFromMap(map, "openid");
		w.nickname = JsonParser.getStringFromMap(map, "nickname");
		// sex is the only numeric field and is read as an int.
		w.sex = JsonParser.getIntFromMap(map, "sex");
		w.province = JsonParser.getStringFromMap(map, "province");
		w.city = JsonParser.getStringFromMap(map, "city");
		w.country = JsonParser.getStringFromMap(map, "country");
		w.headimgurl = JsonParser.getStringFromMap(map, "headimgurl");
		// privilege is read as a list of strings through getStringsFromMap, while every other
		// field here holds a single value.
		w.privilege = JsonParser.getStringsFromMap(map, "privilege");
		w.unionid = JsonParser.getStringFromMap(map, "unionid");
		
		
		return w;
	}
}
