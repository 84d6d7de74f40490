/*
 * Combines team enrollment settings from a parsed JSON map: the "contact" and "member" sub-objects
 * go to their own form classes, and the counts of main and substitute players are copied as ints.
 * A null map returns null, and each sub-form is null whenever its factory returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchTeamEnrollInputSettingForm {
	public MatchTeamContactEnrollInputSettingForm contact;
	public MatchTeamMemberEnrollInputSettingForm member;
	public int team_main_players;
	public int team_substitution_players;

	public static MatchTeamEnrollInputSettingForm getMatchTeamEnrollInputSettingForm(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchTeamEnrollInputSettingForm res = new MatchTeamEnrollInputSettingForm();

		res.contact = MatchTeamContactEnrollInputSettingForm.getMatchTeamContactEnrollInputSettingForm(JsonParser.getMapFromMap(
				map, "contact"));

		res.member = MatchTeamMemberEnrollInputSettingForm.getMatchTeamMemberEnrollInputSettingForm(JsonParser.getMapFromMap(
				map, "member"));

		res.team_main_players = JsonParser.getIntFromMap(map, "team_main_players");
		res.team_substitution_players = JsonParser.getIntFromMap(map, "team_substitution_players");

		return res;
	}
}
