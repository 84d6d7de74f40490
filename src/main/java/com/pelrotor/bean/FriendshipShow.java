/*
 * Parses a two-sided relation: it reads the "source" and "target" sub-maps of one JSON map and
 * turns each into a FriendShip through FriendShip.getFriendShip. Either side is null when
 * getFriendShip returns null for its sub-map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class FriendshipShow {
	public FriendShip source;
	public FriendShip target;
	
	public static FriendshipShow getfFriendShip(Map<String, Object> paramsMap){
		FriendshipShow friendshipshow = null;
		if(paramsMap == null){
			return null;
		}else{
			friendshipshow = new FriendshipShow();
			friendshipshow.source = FriendShip.getFriendShip(JsonParser.getMapFromMap(paramsMap, "source"));
			friendshipshow.target = FriendShip.getFriendShip(JsonParser.getMapFromMap(paramsMap, "target"));
		}
		return friendshipshow;
	}

}
