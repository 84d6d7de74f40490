/*
 * Converts one player entry of a vs record into MyVsPlayer by copying each key of the same name
 * through JsonParser; score is read as an int, uid as a long and the rest as strings.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MyVsPlayer {
	
		public String avatar_url;
		public String full_name;
		public String  id_name;
		public String nick_name;
		public String phone;
		public String qq;
		public int score;
		public long uid;
		public String user_name;
		public String wechat;
		public String result; 
		//result 结果，可能为空
	public static MyVsPlayer getMyVsPlayer(Map<String, Object> map) {
		// A null map gives null. A map that lacks some keys still yields an object, with those
		// fields set to whatever JsonParser returns for an absent key.
		if (null == map)
			return null;
		MyVsPlayer myVsPlayer	= new MyVsPlayer();
		myVsPlayer.avatar_url = JsonParser.getStringFromMap(map, "avatar_url");
		myVsPlayer.full_name  = JsonParser.getStringFromMap(map, "full_name");
		myVsPlayer.id_name = JsonParser.getStringFromMap(map, "id_name");
		myVsPlayer.nick_name = JsonParser.getStringFromMap(map, "nick_name");
		myVsPlayer.phone = JsonParser.getStringFromMap(map, "phone");
		myVsPlayer.qq = JsonParser.getStringFromMap(map, "qq");
		myVsPlayer.score = JsonParser.getIntFromMap(map, "score");
		myVsPlayer.uid = JsonParser.getLongFromMap(map, "uid");
		myVsPlayer.user_name = JsonParser.getStringFromMap(map, "user_name");
		myVsPlayer.wechat = JsonParser.getStringFromMap(map, "wechat");
		myVsPlayer.result = JsonParser.getStringFromMap(map, "result");
		return myVsPlayer;
	}
}
