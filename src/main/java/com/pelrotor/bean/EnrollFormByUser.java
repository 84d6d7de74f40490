/*
 * Parses an individual-match enrollment form from a JSON map. It holds the entrant's identity and
 * contact strings plus a list of custom attribute answers built by EnrollFormCustomAttrValue.
 * EnrollInfoNew uses it for its member_info branch.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户对战报名（个人赛）
 */
public class EnrollFormByUser {

	/**
	 * 国别
	 */
	public int country_id;

	/**
	 * 自定义属性对应列表
	 */
	public List<EnrollFormCustomAttrValue> enroll_attr_list;

	/**
	 * 报名编号
	 */
	public long enroll_id;

	/**
	 * 姓名
	 */
	public String full_name;

	/**
	 * 游戏ID
	 */
	public String id_name;

	/**
	 * 身份证
	 */
	public String idcard;

	/**
	 * 赛事编号
	 */
	public long match_id;

	/**
	 * 移动电话
	 */
	public String mobile;

	/**
	 * qq
	 */
	public String qq;

	/**
	 * 真实姓名
	 */
	public String real_name;

	/**
	 * 微信
	 */
	public String wechat;

	/**
	 * Null in, null out. For a non-null map every field is assigned whether or not its key is
	 * present, so a missing key leaves whatever JsonParser returns for it.
	 */
	public static EnrollFormByUser getEnrollFormByUser(Map<String, Object> enrollFormByUserMap) {
		EnrollFormByUser bean = null;
		if (enrollFormByUserMap != null) {
			bean = new EnrollFormByUser();
			bean.country_id = JsonParser.getIntFromMap(enrollFormByUserMap, "country_id");
			// Created before the array is read, so the list is never null on a returned form. An
			// attribute array of two maps and one null gives two entries, in order.
			bean.enroll_attr_list = new ArrayList<>();
			List<Map<String, Object>> enroll_attr_list = JsonParser.getMapsFromMap(enrollFormByUserMap, "enroll_attr_list");
			if (enroll_attr_list != null && enroll_attr_list.size() > 0) {
				for (int i = 0; i < enroll_attr_list.size(); i++) {
					EnrollFormCustomAttrValue value = EnrollFormCustomAttrValue.getErnollFormCustomAttrValue(enroll_attr_list.get(i));
					if (value != null) {
						bean.enroll_attr_list.add(value);
					}
				}
			}
			bean.enroll_id = JsonParser.getLongFromMap(enrollFormByUserMap, "enroll_id");
			bean.full_name = JsonParser.getStringFromMap(enrollFormByUserMap, "full_name");
			// Reads the key id_name with an underscore, whereas EnrollFormByTeamMember reads its
			// game ID from idName, so the two payload shapes differ.
			bean.id_name = JsonParser.getStringFromMap(enrollFormByUserMap, "id_name");
			bean.idcard = JsonParser.getStringFromMap(enrollFormByUserMap, "idcard");
			bean.match_id = JsonParser.getLongFromMap(enrollFormByUserMap, "match_id");
			bean.mobile = JsonParser.getStringFromMap(enrollFormByUserMap, "mobile");
			bean.qq = JsonParser.getStringFromMap(enrollFormByUserMap, "qq");
			bean.real_name = JsonParser.getStringFromMap(enrollFormByUserMap, "real_name");
			bean.wechat = JsonParser.getStringFromMap(enrollFormByUserMap, "wechat");
		}
		return bean;
	}

}
