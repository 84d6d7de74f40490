/*
 * Maps one bettable option from a parsed JSON map, including its odds, stakes, position and win
 * flag. It also computes net credits from the betted stakes and odds.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetItemObj {
	
	/**
	 * Position codes run from 1: left 1, center 2, right 3 and by-order 4. The right constant is
	 * spelled BET_OBJ_POSiTION_RIGHT.
	 */
	public static final int BET_OBJ_POSITION_LEFT = 1;
	public static final int BET_OBJ_POSITION_CENTER = BET_OBJ_POSITION_LEFT + 1;
	public static final int BET_OBJ_POSiTION_RIGHT = BET_OBJ_POSITION_CENTER + 1;
	public static final int BET_OBJ_POSITION_BYORDER = BET_OBJ_POSiTION_RIGHT + 1;
	
	public String bet_id;
	public long betted_stakes;
	public String comp_id;
	public boolean enabled;
	public String id;
	public boolean is_win;
	public String item_id;
	public double odds;
	public int position;
	/**
	 * stakes is read as a string, while betted_stakes and obtained_stakes are longs.
	 */
	public String stakes;
	public String title;
	public int betters;
	public long obtained_stakes;
	
	public static BetItemObj getBetItemObj(Map<String,Object> map){
		if(map == null){
			return null;
		}
		BetItemObj betItemObj = new BetItemObj();
		betItemObj.bet_id = JsonParser.getStringFromMap(map, "bet_id");
		betItemObj.betted_stakes = JsonParser.getLongFromMap(map, "betted_stakes");
		betItemObj.comp_id = JsonParser.getStringFromMap(map, "comp_id");
		betItemObj.enabled = JsonParser.getBooleanFromMap(map, "enabled");
		betItemObj.id = JsonParser.getStringFromMap(map, "id");
		betItemObj.is_win = JsonParser.getBooleanFromMap(map, "is_win");
		betItemObj.item_id = JsonParser.getStringFromMap(map, "item_id");
		betItemObj.odds = JsonParser.getDoubleFromMap(map, "odds");
		betItemObj.position = JsonParser.getIntFromMap(map, "position");
		betItemObj.stakes = JsonParser.getStringFromMap(map, "stakes");
		betItemObj.title = JsonParser.getStringFromMap(map, "title");
		betItemObj.betters = JsonParser.getIntFromMap(map, "betters");
		betItemObj.obtained_stakes = JsonParser.getLongFromMap(map, "obtained_stakes");
		return betItemObj;
	}
	
	/**
	 * Net credits are stake times odds minus the stake, cut toward zero by the long cast. For
	 * example, 3 at odds 1.5 gives 4.5 - 3 = 1.5, which becomes 1. Odds below 1 give a negative
	 * result, and a null argument throws.
	 */
	public static long getWinCredits(BetItemObj betItemObj){
		return (long)(betItemObj.betted_stakes * betItemObj.odds - betItemObj.betted_stakes);
	}
}
