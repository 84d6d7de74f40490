/*
 * Maps a contact JSON object into the flat contact record that EnrollFormByTeam holds, with one
 * JsonParser read per key.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 用户对战报名（团队赛）的 联系人信息
 */
public class EnrollFormByTeamContact {

	/**
	 * 国别
	 */
	public int country_id;

	/**
	 * 人员名称
	 */
	public String full_name;

	/**
	 * 身份证
	 */
	public String idcard;

	/**
	 * 手机号
	 */
	public String mobile;

	/**
	 * qq号
	 */
	public String qq;

	/**
	 * 真实姓名
	 */
	public String real_name;

	/**
	 * 用户编号
	 */
	public long uid;

	/**
	 * 微信号
	 */
	public String wechat;

	/**
	 * Returns null for a null map, and EnrollFormByTeam stores that as its contact. Otherwise each
	 * field is read under a key equal to its name: uid as a long, country_id as an int, and the
	 * rest as strings. Renaming a JSON key therefore needs only the matching line here.
	 */
	public static EnrollFormByTeamContact getErnollFormByTeamContact(Map<String, Object> contactMap) {
		EnrollFormByTeamContact bean = null;
		if (contactMap != null) {
			bean = new EnrollFormByTeamContact();
			bean.country_id = JsonParser.getIntFromMap(contactMap, "country_id");
			bean.full_name = JsonParser.getStringFromMap(contactMap, "full_name");
			bean.idcard = JsonParser.getStringFromMap(contactMap, "idcard");
			bean.mobile = JsonParser.getStringFromMap(contactMap, "mobile");
			bean.qq = JsonParser.getStringFromMap(contactMap, "qq");
			bean.real_name = JsonParser.getStringFromMap(contactMap, "real_name");
			bean.uid = JsonParser.getLongFromMap(contactMap, "uid");
			bean.wechat = JsonParser.getStringFromMap(contactMap, "wechat");
		}
		return bean;
	}

}
