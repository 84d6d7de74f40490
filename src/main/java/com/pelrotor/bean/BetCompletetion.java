/*
 * Maps one bet record from a parsed JSON map, including its nested game, match and two items.
 * These are parsed from their own sub-maps by BetGame, BetMatch and BetItem. Scalars are read with
 * the JsonParser getter matching each field's type, and stakes and obtained_stakes use the long
 * getter.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetCompletetion {
	
	/**
	 * Status codes run one after another from 1: wait is 1, matching 2, match end 3, fault 4 and
	 * closed 5.
	 */
	public static final int BET_COMPLETETION_STATUS_WAIT = 1;
	public static final int BET_COMPLETETION_STATUS_MATCHING = BET_COMPLETETION_STATUS_WAIT + 1;
	public static final int BET_COMPLETETION_STATUS_MATCHEND = BET_COMPLETETION_STATUS_MATCHING + 1;
	public static final int BET_COMPLETETION_STATUS_FAULT = BET_COMPLETETION_STATUS_MATCHEND + 1;
	public static final int BET_COMPLETETION_STATUS_CLOSED = BET_COMPLETETION_STATUS_FAULT + 1;
	
	public String id;
	public BetGame game;
	public BetMatch match;
	public int bets;
	public int total_betters;
	public int b_betters;
	public int a_betters;
	public int t;
	public int b_score;
	public String game_id;
	public String description;
	public long stakes;
	public String title;
	public String match_id;
	public int a_score;
	public String img_url;
	public String item_b_id;
	public String img_id;
	public String item_a_id;
	public String winner;
	public long obtained_stakes;
	public String match_end;
	public String match_start;
	public String program_id;
	public BetItem item_a;
	public BetItem item_b;
	/**
	 * Read as given from "status"; compare it with the BET_COMPLETETION_STATUS constants above.
	 */
	public int status;
	
	/**
	 * Returns null only for a null map. Otherwise it returns a filled object even when keys are
	 * missing, with each field set to whatever JsonParser gives for an absent key.
	 */
	public static BetCompletetion getBetCompletetion(Map<String,Object> map){
		if(map == null){
			return null;
		}
		BetCompletetion betCompletetion = new BetCompletetion();
		betCompletetion.a_betters = JsonParser.getIntFromMap(map, "a_betters");
		betCompletetion.a_score = JsonParser.getIntFromMap(map, "a_score");
		betCompletetion.b_betters = JsonParser.getIntFromMap(map, "b_betters");
		betCompletetion.b_score = JsonParser.getIntFromMap(map, "b_score");
		betCompletetion.bets = JsonParser.getIntFromMap(map, "bets");
		betCompletetion.description = JsonParser.getStringFromMap(map, "description");
		betCompletetion.game = BetGame.getBetGame(JsonParser.getMapFromMap(map, "game"));
		betCompletetion.game_id = JsonParser.getStringFromMap(map, "game_id");
		betCompletetion.id = JsonParser.getStringFromMap(map, "id");
		betCompletetion.img_id = JsonParser.getStringFromMap(map, "img_id");
		betCompletetion.img_url = JsonParser.getStringFromMap(map, "img_url");
		// BetGame.getBetGame and BetItem.getBetItem return null for a null map, so game, item_a
		// and item_b are null whenever JsonParser.getMapFromMap gives null; check them before use.
		betCompletetion.item_a = BetItem.getBetItem(JsonParser.getMapFromMap(map, "item_a"));
		betCompletetion.item_a_id = JsonParser.getStringFromMap(map, "item_a_id");
		betCompletetion.item_b = BetItem.getBetItem(JsonParser.getMapFromMap(map, "item_b"));
		betCompletetion.item_b_id = JsonParser.getStringFromMap(map, "item_b_id");
		betCompletetion.match = BetMatch.getBetMatch(JsonParser.getMapFromMap(map, "match"));
		betCompletetion.match_end = JsonParser.getStringFromMap(map, "match_end");
		betCompletetion.match_id = JsonParser.getStringFromMap(map, "match_id");
		betCompletetion.match_start = JsonParser.getStringFromMap(map, "match_start");
		// Stake amounts are longs, unlike the int counters such as bets and total_betters.
		betCompletetion.obtained_stakes = JsonParser.getLongFromMap(map, "obtained_stakes");
		betCompletetion.program_id = JsonParser.getStringFromMap(map, "program_id");
		betCompletetion.stakes = JsonParser.getLongFromMap(map, "stakes");
		betCompletetion.status = JsonParser.getIntFromMap(map, "status");
		betCompletetion.t = JsonParser.getIntFromMap(map, "t");
		betCompletetion.title = JsonParser.getStringFromMap(map, "title");
		betCompletetion.total_betters = JsonParser.getIntFromMap(map, "total_betters");
		betCompletetion.winner = JsonParser.getStringFromMap(map, "winner");
		return betCompletetion;
	}
}
