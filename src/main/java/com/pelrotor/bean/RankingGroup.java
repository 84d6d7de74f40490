/*
 * getRankingGroup returns null for a null map, otherwise an empty RankingGroup.
 */
package com.pelrotor.bean;

import java.util.Map;

public class RankingGroup {
	public static RankingGroup getRankingGroup(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		return new RankingGroup();
	}
}
