/*
 * Wraps a user's add_time string and a Game built by Game.getGame from the nested "game" map; a
 * null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class UserGame {
	public String add_time;
	public Game game;

	public static UserGame getUserGame(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		UserGame userGame = new UserGame();
		userGame.add_time = JsonParser.getStringFromMap(map, "add_time");
		userGame.game = Game.getGame(JsonParser.getMapFromMap(map, "game"));
		return userGame;
	}

}
