/*
 * Builds a ranking group from a parsed JSON map. It copies seq, name, id and friendly_name by key,
 * and turns each entry of the rank array into a PlayerRank through PlayerRank.getPlayerRank. The
 * two overloads run the same steps, and each returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大厅比赛详情排行榜数据结构
 * 
 */

public class RankingGroup1d5 {
	public String	id;
	public String	name;
	public List<PlayerRank>	rank;
	public int		seq;
	public String	friendly_name;

	/**
	 * 大厅比赛详情排行榜数据结构
	 * 
	 */
	public static RankingGroup1d5 getRankingGroup1d5(Map<String, Object> json , boolean isReward) {
		// A null map gives null rather than an empty object, so callers must check the result
		// before reading rank.
		if (json == null) {
			return null;
		}

		RankingGroup1d5 toReturn = new RankingGroup1d5();

		toReturn.seq = JsonParser.getIntFromMap(json, "seq");
		toReturn.name = JsonParser.getStringFromMap(json, "name");
		toReturn.id = JsonParser.getStringFromMap(json, "id");

		// rank is always a non-null list. It stays empty when the rank key is missing or holds no
		// entries, and maps for which getPlayerRank returns null are dropped. For example, three
		// rank maps of which one converts to null give a two-element list.
		toReturn.rank = new ArrayList<PlayerRank>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json, "rank");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				PlayerRank tempItem = PlayerRank.getPlayerRank(mapsJson.get(i));
				if (tempItem != null)
					toReturn.rank.add(tempItem);
			}
		}

		toReturn.friendly_name = JsonParser.getStringFromMap(json, "friendly_name");

		return toReturn;
	}

	/**
	 * 大厅比赛详情排行榜数据结构
	 * 
	 */
	public static RankingGroup1d5 getRankingGroup1d5(Map<String, Object> json) {
		if (json == null) {
			return null;
		}

		RankingGroup1d5 toReturn = new RankingGroup1d5();

		toReturn.seq = JsonParser.getIntFromMap(json, "seq");
		toReturn.name = JsonParser.getStringFromMap(json, "name");
		toReturn.id = JsonParser.getStringFromMap(json, "id");

		// The rank handling matches the other overload: the list is created first, so it is never
		// null, and null conversions are skipped.
		toReturn.rank = new ArrayList<PlayerRank>();
		List<Map<String, Object>> mapsJson = JsonParser.getMapsFromMap(json, "rank");
		if (mapsJson != null && mapsJson.size() > 0) {
			for (int i = 0; i < mapsJson.size(); i++) {
				PlayerRank tempItem = PlayerRank.getPlayerRank(mapsJson.get(i));
				if (tempItem != null)
					toReturn.rank.add(tempItem);
			}
		}

		toReturn.friendly_name = JsonParser.getStringFromMap(json, "friendly_name");

		return toReturn;
	}

}
