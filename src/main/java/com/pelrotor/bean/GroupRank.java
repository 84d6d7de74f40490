/*
 * Holds one row of a ranking, copied from a parsed JSON map. The win, loss and draw counts, point
 * and rank are kept as strings exactly as sent, isquit is read as a boolean and uid as a long.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/***
 * 用户战绩信息
 * @@game_draw str/平局的数量
 * @@game_los str/负场数
 * @@game_win str/胜场数
 * @@isquit bool/是否退群
 * @@user_name str
 * @@point str
 * @@rank str
 * @@uid uint64
 * */

public class GroupRank {

	/**
	 * These counts are strings, so arithmetic or numeric sorting needs a parse first; compared as
	 * text, "10" sorts before "9".
	 */
	public String game_draw;
	public String game_los;
	public String game_win;
	public boolean isquit;
	public String user_name;
	public String point;
	public String rank;
	public long uid;
	
	public static GroupRank getGroupRank(Map<String, Object>paramsMap){
		GroupRank groupRank = null;
		if(paramsMap == null){
			return null;
		}else{
			groupRank = new GroupRank();
			groupRank.game_draw = JsonParser.getStringFromMap(paramsMap, "game_draw");
			groupRank.game_los = JsonParser.getStringFromMap(paramsMap, "game_los");
			groupRank.game_win = JsonParser.getStringFromMap(paramsMap, "game_win");
			groupRank.isquit = JsonParser.getBooleanFromMap(paramsMap, "isquit");
			groupRank.user_name = JsonParser.getStringFromMap(paramsMap, "user_name");
			groupRank.point = JsonParser.getStringFromMap(paramsMap, "point");
			groupRank.rank = JsonParser.getStringFromMap(paramsMap, "rank");
			groupRank.uid = JsonParser.getLongFromMap(paramsMap, "uid");			
		}
		
		return groupRank;
		
	}
	
	
}
