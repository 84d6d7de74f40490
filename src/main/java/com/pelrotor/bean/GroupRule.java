/*
 * Parses a match rule from a JSON map into a GroupRule. It fills both the class's own scoring and
 * limit fields and the id, match_id, stage and rule_type fields it inherits from Rule; a null map
 * gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class GroupRule extends Rule{

	/**
	 * These are mode names that ranking_mode may hold. getGroupRule stores the string as sent
	 * without checking it, and equals against these constants is case sensitive, so "score" would
	 * not match RANKING_MODE_SCORE.
	 */
	public static String RANKING_MODE_GAME = "Game";
	public static String RANKING_MODE_SCORE = "Score";
	public static String RANKING_MODE_POINT = "Point";

	public int game_draw;
	public int game_fail;
	public int game_win;
	public int loop;
	public int max_count;
	public int max_enroll_count;
	public int promotion;
	public String ranking_mode;
	public int score_fail;
	public int score_win;
	public static GroupRule getGroupRule(Map<String, Object> paramsMap){
		GroupRule groupRule = null;
		if(paramsMap == null){
			return null;
		}else{
			groupRule = new GroupRule();
			// This assignment and those to match_id, stage and rule_type fill fields declared in
			// Rule, not in this class.
			groupRule.id = JsonParser.getLongFromMap(paramsMap, "id");
			groupRule.match_id = JsonParser.getLongFromMap(paramsMap, "match_id");
			groupRule.promotion = JsonParser.getIntFromMap(paramsMap, "promotion");
			groupRule.max_enroll_count = JsonParser.getIntFromMap(paramsMap, "max_enroll_count");
			groupRule.max_count = JsonParser.getIntFromMap(paramsMap, "max_count");
			groupRule.loop = JsonParser.getIntFromMap(paramsMap, "loop");
			groupRule.ranking_mode = JsonParser.getStringFromMap(paramsMap, "ranking_mode");
			groupRule.stage = JsonParser.getIntFromMap(paramsMap, "stage");
			groupRule.game_fail = JsonParser.getIntFromMap(paramsMap, "game_fail");
			groupRule.game_draw = JsonParser.getIntFromMap(paramsMap, "game_draw");
			groupRule.game_win = JsonParser.getIntFromMap(paramsMap, "game_win");
			groupRule.score_fail = JsonParser.getIntFromMap(paramsMap, "score_fail");
			groupRule.score_win = JsonParser.getIntFromMap(paramsMap, "score_win");
			groupRule.rule_type = JsonParser.getStringFromMap(paramsMap, "rule_type");
		}
		
		return groupRule;
	}

}
