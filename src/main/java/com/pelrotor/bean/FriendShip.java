package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/***
 * 用户关系
 * @@followed_by bool;//是否关注source
 * @@following bool;  //是否被target关注
 * @@nick_name str; 
 * @@uid int
 * */
public class FriendShip {
	public boolean followed_by;
	public boolean following;
	public String nick_name;
	public int uid;
	
	/**
	 * Parses either side of a relation. FriendshipShow uses it for both "source" and "target".
	 * Returns null only for a null map.
	 */
	public static FriendShip getFriendShip(Map<String, Object> paramsMap){
		FriendShip friendship = null;
		if(paramsMap == null){
			return null;
		}else{
			friendship = new FriendShip();
			friendship.followed_by = JsonParser.getBooleanFromMap(paramsMap, "followed_by");
			friendship.following = JsonParser.getBooleanFromMap(paramsMap, "following");
			friendship.nick_name = JsonParser.getStringFromMap(paramsMap, "nick_name");
			friendship.uid = JsonParser.getIntFromMap(paramsMap, "uid");
			
		}
		return friendship;
	} 

}
