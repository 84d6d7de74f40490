/*
 * Assembles a MatchNameList from a parsed JSON map: the ranking-group, referee and enrollment
 * arrays each become a typed list built by the element class's factory, match_id is copied, and
 * the nested "action_list" object is handed to MatchActions. A null map returns null; otherwise
 * all three lists are non-null even when their arrays are absent, and entries whose factory
 * returns null are skipped.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchNameList {
	/**
	 * A single object parsed from a nested map rather than from an array; it is null whenever
	 * MatchActions returns null for that entry.
	 */
	public MatchActions action_list;
	public List<Enroll> enroll_list;
	public long match_id;
	public List<RankingGroup1d5> ranking_group;
	public List<Referee> referee_list;

	public static MatchNameList getMatchNameList(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchNameList res = new MatchNameList();

		res.ranking_group = new ArrayList();
		List<Map<String, Object>> _ranking_group = JsonParser.getMapsFromMap(map, "ranking_group");
		if (_ranking_group != null && _ranking_group.size() > 0) {
			for (int i = 0; i < _ranking_group.size(); i++) {
				RankingGroup1d5 _group = RankingGroup1d5.getRankingGroup1d5(_ranking_group.get(i));
				if (_group != null) {
					res.ranking_group.add(_group);
				}
			}
		}

		res.match_id = JsonParser.getLongFromMap(map, "match_id");

		res.referee_list = new ArrayList();
		List<Map<String, Object>> _referee_list = JsonParser.getMapsFromMap(map, "referee_list");
		if (_referee_list != null && _referee_list.size() > 0) {
			for (int i = 0; i < _referee_list.size(); i++) {
				Referee _referee = Referee.getReferee(_referee_list.get(i));
				if (_referee != null) {
					res.referee_list.add(_referee);
				}
			}
		}

		res.enroll_list = new ArrayList();
		List<Map<String, Object>> _enroll_list = JsonParser.getMapsFromMap(map, "enroll_list");
		if (_enroll_list != null && _enroll_list.size() > 0) {
			for (int i = 0; i < _enroll_list.size(); i++) {
				Enroll _enroll = Enroll.getEnroll(_enroll_list.get(i));
				if (_enroll != null) {
					res.enroll_list.add(_enroll);
				}
			}
		}

		res.action_list = MatchActions.getMatchActions(JsonParser.getMapFromMap(map, "action_list"));
		return res;
	}
}
