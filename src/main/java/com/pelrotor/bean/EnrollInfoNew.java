/*
 * Combines a form's input settings with an individual or a team enrollment, parsed through
 * MatchEnrollForm, EnrollFormByUser and EnrollFormByTeam.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class EnrollInfoNew {

	/**
	 * 报名表输入设置
	 */
	public MatchEnrollForm input_setting;

	/**
	 * 是否团队赛
	 */
	public boolean isTeam;

	/**
	 * 如果团队赛为null
	 */
	public EnrollFormByUser member_info;

	/**
	 * 如果个人赛为null
	 */
	public EnrollFormByTeam team_info;

	/**
	 * Both member_info and team_info are parsed whatever isTeam says, and each is null when its
	 * nested map is null. isTeam is not used here to choose between them, so the branch it names
	 * still needs a null check.
	 */
	public static EnrollInfoNew getEnrollInfoNew(Map<String, Object> enrollInfoNewMap) {
		EnrollInfoNew bean = null;
		if (enrollInfoNewMap != null) {
			bean = new EnrollInfoNew();

			bean.input_setting = MatchEnrollForm.getMatchEnrollForm(JsonParser.getMapFromMap(enrollInfoNewMap, "input_setting"));
			bean.isTeam = JsonParser.getBooleanFromMap(enrollInfoNewMap, "isTeam");
			bean.member_info = EnrollFormByUser.getEnrollFormByUser(JsonParser.getMapFromMap(enrollInfoNewMap, "member_info"));
			bean.team_info = EnrollFormByTeam.getEnrollFormByTeam(JsonParser.getMapFromMap(enrollInfoNewMap, "team_info"));
		}
		return bean;
	}

}
