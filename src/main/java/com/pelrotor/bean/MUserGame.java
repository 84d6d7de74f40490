/*
 * Copies the "id", "uid" and "m_game_id" entries of a decoded JSON map into an MUserGame and
 * returns null for a null map; uid is read as a long, the other two as ints.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MUserGame {
	public int id;
	
	public long uid;
	
	public int m_game_id;
	
	public static MUserGame getMUserGame(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		MUserGame mUserGame = new MUserGame();
		
		mUserGame.id = JsonParser.getIntFromMap(map, "id");
		mUserGame.uid = JsonParser.getLongFromMap(map, "uid");
		mUserGame.m_game_id = JsonParser.getIntFromMap(map, "m_game_id");
		
		return mUserGame;
	}
}
