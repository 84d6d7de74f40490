/*
 * Builds a team-match enrollment form from a parsed JSON map. The contact object goes to
 * EnrollFormByTeamContact, and each starter or substitute entry goes to EnrollFormByTeamMember.
 * Both member lists are created empty before their arrays are read, so a non-null form always has
 * non-null lists, even when those arrays are absent or empty.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户对战报名（团队赛）表
 */
public class EnrollFormByTeam {

	/**
	 * 联系人
	 */
	public EnrollFormByTeamContact contact;

	/**
	 * 国别
	 */
	public int country_id;

	/**
	 * 报名编号
	 */
	public long enroll_id;

	/**
	 * 正式队员列表
	 */
	public List<EnrollFormByTeamMember> main_members;

	/**
	 * 赛事编号
	 */
	public long match_id;

	/**
	 * 替补队员列表
	 */
	public List<EnrollFormByTeamMember> substitution_members;

	/**
	 * 战队名称
	 */
	public String team_name;

	/**
	 * Returns null only when the map itself is null. Otherwise every field is assigned, and
	 * contact is null whenever getMapFromMap yields null for the contact key.
	 */
	public static EnrollFormByTeam getEnrollFormByTeam(Map<String, Object> enrollFormByTeamMap) {
		EnrollFormByTeam bean = null;
		if (enrollFormByTeamMap != null) {
			bean = new EnrollFormByTeam();
			bean.contact = EnrollFormByTeamContact.getErnollFormByTeamContact(JsonParser.getMapFromMap(enrollFormByTeamMap, "contact"));
			bean.country_id = JsonParser.getIntFromMap(enrollFormByTeamMap, "country_id");
			bean.enroll_id = JsonParser.getLongFromMap(enrollFormByTeamMap, "enroll_id");
			bean.main_members = new ArrayList<>();
			List<Map<String, Object>> main_members = JsonParser.getMapsFromMap(enrollFormByTeamMap, "main_members");
			// Entries that EnrollFormByTeamMember turns into null (a null element map) are
			// skipped, so three raw entries with one null give a list of two, in input order.
			if (main_members != null && main_members.size() > 0) {
				for (int i = 0; i < main_members.size(); i++) {
					EnrollFormByTeamMember member = EnrollFormByTeamMember.getEnrollFormByTeamMember(main_members.get(i));
					if (member != null) {
						bean.main_members.add(member);
					}
				}
			}
			bean.match_id = JsonParser.getLongFromMap(enrollFormByTeamMap, "match_id");
			bean.substitution_members = new ArrayList<>();
			List<Map<String, Object>> substitution_members = JsonParser.getMapsFromMap(enrollFormByTeamMap, "substitution_members");
			// Uses the same filtering as the starters, but substitutes go into their own list and
			// are never merged into main_members.
			if (substitution_members != null && substitution_members.size() > 0) {
				for (int i = 0; i < substitution_members.size(); i++) {
					EnrollFormByTeamMember member = EnrollFormByTeamMember.getEnrollFormByTeamMember(substitution_members.get(i));
					if (member != null) {
						bean.substitution_members.add(member);
					}
				}
			}
			bean.team_name = JsonParser.getStringFromMap(enrollFormByTeamMap, "team_name");
		}
		return bean;
	}

}
