/*
 * Converts one team-member JSON object into a member record; EnrollFormByTeam uses it for both its
 * starter and substitute lists. Custom attribute answers are parsed by EnrollFormCustomAttrValue.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户对战报名（团队赛）的 成员信息
 */
public class EnrollFormByTeamMember {

	/**
	 * 国别
	 */
	public String country_id;

	/**
	 * 自定义属性对应列表
	 */
	public List<EnrollFormCustomAttrValue> enroll_attr_list;

	/**
	 * 游戏ID
	 */
	public String idName;

	/**
	 * 身份证
	 */
	public String id_card;

	/**
	 * 是否正式成员
	 */
	public boolean is_main;

	/**
	 * 真实姓名
	 */
	public String real_name;

	/**
	 * 优先级
	 */
	public int seq;

	/**
	 * Yields null for a null map, and that is how the team parser drops empty entries from its
	 * member lists.
	 */
	public static EnrollFormByTeamMember getEnrollFormByTeamMember(Map<String, Object> memberMap) {
		EnrollFormByTeamMember bean = null;
		if (memberMap != null) {
			bean = new EnrollFormByTeamMember();
			// country_id is read as a string here, while the contact and team records read the
			// same key as an int.
			bean.country_id = JsonParser.getStringFromMap(memberMap, "country_id");
			bean.enroll_attr_list = new ArrayList<>();
			// enroll_attr_list was set to an empty list first, so an absent or empty attribute
			// array leaves it empty rather than null. Null entries are skipped and the order is
			// kept.
			List<Map<String, Object>> enroll_attr_list = JsonParser.getMapsFromMap(memberMap, "enroll_attr_list");
			if (enroll_attr_list != null && enroll_attr_list.size() > 0) {
				for (int i = 0; i < enroll_attr_list.size(); i++) {
					EnrollFormCustomAttrValue attrValue = EnrollFormCustomAttrValue.getErnollFormCustomAttrValue(enroll_attr_list.get(i));
					if (attrValue != null) {
						bean.enroll_attr_list.add(attrValue);
					}
				}
			}
			bean.idName = JsonParser.getStringFromMap(memberMap, "idName");
			bean.id_card = JsonParser.getStringFromMap(memberMap, "id_card");
			// is_main comes from the payload and is not inferred from which team list holds the
			// member.
			bean.is_main = JsonParser.getBooleanFromMap(memberMap, "is_main");
			bean.real_name = JsonParser.getStringFromMap(memberMap, "real_name");
			bean.seq = JsonParser.getIntFromMap(memberMap, "seq");
		}
		return bean;
	}

}
