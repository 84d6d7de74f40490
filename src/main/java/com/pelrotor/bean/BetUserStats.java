/*
 * Converts a decoded map into one user's betting record: wins, losses, rank, uid and total stakes.
 * It returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class BetUserStats {

	//输
	public int loses;
	//排名
	public int rank;
	//下注
	public long stakes;
	//用户id
	public int uid;
	//赢
	public int wins;
	
	public static BetUserStats getBetUserStats(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		BetUserStats userStats = new BetUserStats();
		userStats.loses = JsonParser.getIntFromMap(map, "loses");
		userStats.rank = JsonParser.getIntFromMap(map, "rank");
		// stakes is read as a long, unlike the int counters, so totals beyond the int range are
		// kept whole.
		userStats.stakes = JsonParser.getLongFromMap(map, "stakes");
		userStats.uid = JsonParser.getIntFromMap(map, "uid");
		userStats.wins = JsonParser.getIntFromMap(map, "wins");
		
		return userStats;
	}
}
