/*
 * Parses the team-contact part of the enrollment input settings: five nested objects, each handed
 * to EnrollOptionAttr, for the ID card, mobile, QQ, real-name and WeChat inputs. A null map
 * returns null, and MatchTeamEnrollInputSettingForm uses this class for its "contact" key.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchTeamContactEnrollInputSettingForm {
	/**
	 * These five are parsed independently, and any one of them is null when EnrollOptionAttr
	 * returns null for its entry, so readers have to check each before use.
	 */
	public EnrollOptionAttr is_input_idcard;
	public EnrollOptionAttr is_input_mobile;
	public EnrollOptionAttr is_input_qq;
	public EnrollOptionAttr is_input_realname;
	public EnrollOptionAttr is_input_wechat;

	public static MatchTeamContactEnrollInputSettingForm getMatchTeamContactEnrollInputSettingForm(
			Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchTeamContactEnrollInputSettingForm res = new MatchTeamContactEnrollInputSettingForm();
		res.is_input_idcard = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_idcard"));
		res.is_input_mobile = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_mobile"));
		res.is_input_qq = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_qq"));
		res.is_input_realname = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_realname"));
		res.is_input_wechat = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_wechat"));

		return res;
	}
}
