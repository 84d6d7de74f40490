/*
 * Reads a game's description, id, image fields and name from a parsed JSON map; BetCompletetion
 * uses it for its nested game.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetGame {
	
	public String description;
	public String id;
	/**
	 * Not read from JSON; it starts false and is left for callers to set.
	 */
	public boolean isChoose = false;
	public String img_id;
	public String img_url;
	public String name;
	
	public static BetGame getBetGame(Map<String,Object> map){
		if(map ==null){
			return null;
		}
		BetGame betGame = new BetGame();
		betGame.description = JsonParser.getStringFromMap(map, "description");
		betGame.id = JsonParser.getStringFromMap(map, "id");
		betGame.img_id = JsonParser.getStringFromMap(map, "img_id");
		betGame.img_url = JsonParser.getStringFromMap(map, "img_url");
		betGame.name = JsonParser.getStringFromMap(map, "name");
		return betGame;
	}
}
