/*
 * Builds the betting-match listing from a decoded map. Each object in the "bet_matchs" array
 * becomes a BetMatch, and the "most_hot" object becomes a BetCompletetion.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BetMatchs {

	//热门赛事
	public BetCompletetion most_hot;
	//下注赛事
	public List<BetMatch>bet_matchs;
	
	public static BetMatchs getBetMatchs(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		BetMatchs betMatchs = new BetMatchs();
		// The list is created before parsing, so it is empty rather than null when the array is
		// absent or empty. Entries that come back null from BetMatch.getBetMatch are skipped.
		betMatchs.bet_matchs = new ArrayList<BetMatch>();
		List<Map<String, Object>>maps = JsonParser.getMapsFromMap(map, "bet_matchs");
		if (maps != null && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				BetMatch betMatch = BetMatch.getBetMatch(maps.get(i));
				if (betMatch != null) {
					betMatchs.bet_matchs.add(betMatch);
				}
			}
		}
		betMatchs.most_hot = BetCompletetion.getBetCompletetion(JsonParser.getMapFromMap(map, "most_hot"));
		
		return betMatchs;
	}
}
