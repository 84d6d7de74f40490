/*
 * Builds the game-category endpoint and turns that request's JSON array response into a list of
 * Game objects. The response is fetched elsewhere and passed in as a string.
 */
package com.pelrotor.http;

import com.pelrotor.vo.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelrotorBaseClientRequest extends BaseClient {
	/**
	 * 获取游戏分类信息
	 */
	private static String com1 = "com/";
	public static String url_games = "http://203.0.113.10:8080/v1/" + com1 + "games?";

	/**
	 * An empty array gives an empty list. If any element lacks one of the five keys, or the body
	 * is not a JSON array, the method returns null rather than a partial list.
	 */
	public static ArrayList<Game> getGameType(String response) {
		InitVolly();
		ArrayList<Game> list_game = new ArrayList<Game>();
		try {
			JSONArray game_arry = new JSONArray(response);
			for (int i = 0; i < game_arry.length(); i++) {
				Game game = new Game();
				JSONObject game_jobject = game_arry.getJSONObject(i);
				game.setEn(game_jobject.getString("en"));
				game.setId(game_jobject.getString("id"));
				// The JSON key img_id is stored through setImage_id, so the key and the setter
				// name differ.
				game.setImage_id(game_jobject.getString("img_id"));
				game.setImage_url(game_jobject.getString("img_url"));
				game.setName(game_jobject.getString("name"));
				list_game.add(game);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list_game = null;
		}
		return list_game;
	}

}
