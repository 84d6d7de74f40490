/*
 * Parses one bet from a decoded map into a BetModel. Scalar fields are read directly, and nested
 * objects are handed to the BetItemObj, BetGame and BetMatch factories. The BET_STATE_ and
 * BET_TYPE_ constants list the codes that state and bet_type carry, and getBetModel returns null
 * only for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BetModel {

	/**审核*/
	public static final int BET_STATE_AUDTING = 0;
	/**可下注*/
	public static final int BET_STATE_OPEN = 1;
	/**下注完成*/
	public static final int BET_STATE_CLOSE = 2;
	/**管理员关闭 准备结算*/
	public static final int BET_STATE_CLOSING = 3;
	/**结算中*/
	public static final int BET_STATE_SETTLING = 9;
	/**结算完成*/
	public static final int BET_STATE_SETTLED = 10;
	
	/**赢*/
	public static final int BET_TYPE_WIN = 1;
	/**让*/
	public static final int BET_TYPE_LET = 2;
	/**单选*/
	public static final int BET_TYPE_SINGLE = 3;
	/**多选题*/
	public static final int BET_TYPE_MULTI = 4;
	
	//下注id
	public String bet_id;
	//下注对象
	public List<BetItemObj>bet_objs;
	//下注类型
	public int bet_type;
	//赛事id
	public String comp_id;
	//结束时间
	public String end_time;
	//游戏对象
	public BetGame game;
	//游戏id
	public String game_id;
	//赛事对象
	public BetMatch match;
	//比赛id
	public String match_id;
	//开始时间
	public String start_time;
	//状态
	public int state;
	
	public String title;
	
	public String sub_title;
	
	public String description;
	
	public String lets;
	
	public int single_img;
	
	public String single_img_url;
	
	public static BetModel getBetModel(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		BetModel betModel = new BetModel();
		betModel.bet_id = JsonParser.getStringFromMap(map, "bet_id");
		// bet_objs is always a non-null list. Entries for which BetItemObj.getBetItemObj returns
		// null are dropped, so the list can be shorter than the JSON array; for example, three
		// maps with one null result give two items.
		betModel.bet_objs = new ArrayList<BetItemObj>();
		List<Map<String, Object>>maps_item = JsonParser.getMapsFromMap(map, "bet_objs");
		if (maps_item != null && maps_item.size() > 0) {
			for (int i = 0; i < maps_item.size(); i++) {
				BetItemObj betItemObj = BetItemObj.getBetItemObj(maps_item.get(i));
				if (betItemObj != null) {
					betModel.bet_objs.add(betItemObj);
				}
			}
		}
		// No range check is made here. Any integer passes through unchanged, not only the
		// BET_TYPE_ values 1 to 4.
		betModel.bet_type = JsonParser.getIntFromMap(map, "bet_type");
		betModel.comp_id = JsonParser.getStringFromMap(map, "comp_id");
		betModel.end_time = JsonParser.getStringFromMap(map, "end_tiem");
		// Both factories return null when given a null map. So game and match stay null whenever
		// JsonParser.getMapFromMap yields null for their key.
		betModel.game = BetGame.getBetGame(JsonParser.getMapFromMap(map, "game"));
		betModel.game_id = JsonParser.getStringFromMap(map, "game_id");
		betModel.match = BetMatch.getBetMatch(JsonParser.getMapFromMap(map, "match"));
		betModel.match_id = JsonParser.getStringFromMap(map, "match_id");
		betModel.start_time = JsonParser.getStringFromMap(map, "start_time");
		// The state codes are not contiguous: they run 0 to 3, then 9 and 10. Code that walks them
		// must not assume a dense range, and no check here rejects other values.
		betModel.state = JsonParser.getIntFromMap(map, "state");
		betModel.title = JsonParser.getStringFromMap(map, "title");
		betModel.sub_title = JsonParser.getStringFromMap(map, "sub_title");
		betModel.description = JsonParser.getStringFromMap(map, "description");
		betModel.lets = JsonParser.getStringFromMap(map, "lets");
		betModel.single_img = JsonParser.getIntFromMap(map, "single_img");
		betModel.single_img_url = JsonParser.getStringFromMap(map, "single_img_url");
		
		return betModel;
	}
}
