/*
 * Copies the settings for creating or joining a team from a parsed JSON map into a GroupSetting.
 * These are a daily point deduction, a clause text, length limits for the name and description, a
 * day limit and a minimum member count. A null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 
 * @@deduct_point int/ 创建团队或加入团队每天扣除的积分
 * @@group_clause str/创建团队或加入团队的条款
 * @@groupdesc_maxlen int/描述长度上限
 * @@groupdesc_minlen  int/描述长度下限
 * @@groupname_len int/名称长度上限
 * @@limit_day int/创建团队不足人数保留的天数
 * @@min_users int/创建团队至少需要创建者邀请的成员数
 */
public class GroupSetting {

	public int deduct_point;
	public String group_clause;
	public int groupdesc_maxlen;
	public int groupdesc_minlen;
	public int groupname_len;
	public int limit_day;
	public int min_users;
	
	public static GroupSetting getGroupSetting(Map<String, Object> paramsMap){
		GroupSetting groupSetting = null;
		if(paramsMap == null){
			return null;
		}else{
			groupSetting = new GroupSetting();
			groupSetting.deduct_point = JsonParser.getIntFromMap(paramsMap, "deduct_point");
			groupSetting.group_clause = JsonParser.getStringFromMap(paramsMap, "group_clause");
			// The team name has a single length limit, while the description has a minimum and a
			// maximum, each read from its own key as sent.
			groupSetting.groupdesc_maxlen = JsonParser.getIntFromMap(paramsMap, "groupdesc_maxlen");
			groupSetting.groupdesc_minlen = JsonParser.getIntFromMap(paramsMap, "groupdesc_minlen");
			groupSetting.groupname_len = JsonParser.getIntFromMap(paramsMap, "groupname_len");
			groupSetting.limit_day = JsonParser.getIntFromMap(paramsMap, "limit_day");
			groupSetting.min_users = JsonParser.getIntFromMap(paramsMap, "min_users");
		}
		return groupSetting;
	}
}
