/*
 * Describes a game parsed from a JSON map and filters lists of such games by type. getGame copies
 * the map's fields, turns the numeric id_name_type into one of four name strings, and splits the
 * comma-separated custom_type into custom_types. getMatchGames then uses custom_types to keep only
 * the games tagged with a given type.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Game {

	/**
	 * getGame stores these names in id_name_type for codes 0 to 3, in the order they are declared.
	 */
	public static String ID_NAME_TYPE_NONE = "NONE";
	public static String ID_NAME_TYPE_STEAM_ID = "STEAM_ID";
	public static String ID_NAME_TYPE_BATTLE_ID = "BATTLE_ID";
	public static String ID_NAME_TYPE_QQ = "QQ";

	public long add_time;
	public String djq_gameid;
	public String en_name;
	public boolean enabled;
	public int id;
	public String id_name_type;
	public String img_id;
	public String img_url;
	public long thumbnail_id;
	public String thumbnail_url;
	public String name;
	public String remark;
	public String custom_type;//逗号分隔的游戏类型
	public String[] custom_types;//存放返回的游戏集合
	public boolean has_active_match;
	/**
	 * isChoose and saveChoose start true and getGame never sets them, so every parsed game begins
	 * in the chosen state.
	 */
	public boolean isChoose = true;//是否被选中
	public boolean saveChoose = true;//是否被选中
	public int vs_type;
	public boolean is_hot; // 是否是热门游戏

	public static Game getGame(Map<String, Object> paramsMap) {
		Game matchGame = null;
		if (paramsMap == null) {
			return null;
		} else {
			matchGame = new Game();
			matchGame.add_time = JsonParser.getLongFromMap(paramsMap, "add_time");
			matchGame.djq_gameid = JsonParser.getStringFromMap(paramsMap, "djq_gameid");
			matchGame.en_name = JsonParser.getStringFromMap(paramsMap, "en_name");
			matchGame.enabled = JsonParser.getBooleanFromMap(paramsMap, "enabled");
			matchGame.id = JsonParser.getIntFromMap(paramsMap, "id");
			// Code 0 maps to NONE, 1 to STEAM_ID, 2 to BATTLE_ID and 3 to QQ; any other code
			// leaves id_name_type null.
			int id_name_type = JsonParser.getIntFromMap(paramsMap, "id_name_type");
			if (id_name_type == 0)
				matchGame.id_name_type = ID_NAME_TYPE_NONE;
			else if (id_name_type == 1)
				matchGame.id_name_type = ID_NAME_TYPE_STEAM_ID;
			else if (id_name_type == 2)
				matchGame.id_name_type = ID_NAME_TYPE_BATTLE_ID;
			else if (id_name_type == 3)
				matchGame.id_name_type = ID_NAME_TYPE_QQ;

			matchGame.img_id = JsonParser.getStringFromMap(paramsMap, "img_id");
			matchGame.img_url = JsonParser.getStringFromMap(paramsMap, "img_url");
			matchGame.thumbnail_id = JsonParser.getLongFromMap(paramsMap, "thumbnail_id");
			matchGame.thumbnail_url = JsonParser.getStringFromMap(paramsMap, "thumbnail_url");

			matchGame.name = JsonParser.getStringFromMap(paramsMap, "name");
			matchGame.remark = JsonParser.getStringFromMap(paramsMap, "remark");

			matchGame.custom_type = JsonParser.getStringFromMap(paramsMap, "custom_type");
			matchGame.vs_type = JsonParser.getIntFromMap(paramsMap, "vs_type");
			// split does not trim, so "1, 2" gives "1" and " 2", and " 2" will not match "2" in
			// getMatchGames. A null custom_type gives an empty array, so custom_types is never
			// null after getGame.
			if (matchGame.custom_type != null)
				matchGame.custom_types = matchGame.custom_type.split(",");
			else
				matchGame.custom_types = new String[] {};

			matchGame.is_hot = JsonParser.getBooleanFromMap(paramsMap, "is_hot");
			matchGame.has_active_match = JsonParser.getBooleanFromMap(paramsMap, "has_active_match");

		}
		return matchGame;
	}

	/**
	 * Returns a new list, never null, holding each game whose custom_types has an entry equal to
	 * custom_type, in input order. A null or empty input list, or a null custom_type, gives an
	 * empty list. The break stops at the first match, so a game that lists the same type twice is
	 * added once. Example: a game with types "1,3" is kept for filter "3" but not for filter "13".
	 */
	public static List<Game> getMatchGames(List<Game> matchGames,String custom_type) {
		List<Game> chooseGames = new ArrayList<Game>();
		if (matchGames != null && matchGames.size() > 0) {
			if (custom_type != null) {
				for (int i = 0; i < matchGames.size(); i++) {
					if (matchGames.get(i) != null && matchGames.get(i).custom_types != null
							&& matchGames.get(i).custom_types.length > 0) {
						for (int j = 0; j < matchGames.get(i).custom_types.length; j++) {
							if(custom_type.equals(matchGames.get(i).custom_types[j])){//如果这个游戏被自定义类型包含在里面，那么将其加入到可选游戏列表当中
								chooseGames.add(matchGames.get(i));
								break;
							}
						}
					}
				}
			}
		}

		return chooseGames;
	}
}
