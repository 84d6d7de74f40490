/*
 * Holds one configurable input attribute tied to match_id, as parsed from JSON, plus string
 * constants for attribute names and attribute types. getOptionalInfo copies every field under the
 * key of the same name through JsonParser.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class OptionalInfo {
	/**
	 * The ATTR_NAME_* strings mix snake_case ("backup_phone", "full_name") and camelCase
	 * ("userCountry", "gameID", "IDCard"), so any comparison must use these exact spellings.
	 */
	public static String ATTR_NAME_BACKUP_PHONE = "backup_phone"; //备用电话
	public static String ATTR_NAME_QQ           = "qq";//QQ
	public static String ATTR_NAME_WECHAT       = "wechat";//微信
	public static String ATTR_NAME_S_NAME       = "s_name";
	public static String ATTR_NAME_S_IDCARD     = "s_idcard";//战队id
	public static String ATTR_NAME_FULL_NAME    = "full_name";//真实姓名
	public static String ATTR_NAME_COUNTRY      = "country";//国家
	public static String ATTR_NAME_PHONE        = "phone";//电话
	public static String ATTR_NAME_NICK_NAME    = "nick_name";//昵称
	public static String ATTR_NAME_USER_COUNTRY = "userCountry";//国家
	public static String ATTR_NAME_GAME_ID      = "gameID";//游戏ID
	public static String ATTR_NAME_USER_NAME    = "userName";//用户名
	public static String ATTR_NAME_NAME    = "name";//名字
	public static String ATTR_NAME_ID_CARD      = "IDCard";//身份证
	
	/**
	 * Two strings appear in both groups: "country" (ATTR_NAME_COUNTRY and ATTR_TYPE_COUNTRY) and
	 * "name" (ATTR_NAME_NAME and ATTR_TYPE_NAME), so an equal string alone does not show which
	 * group it matches.
	 */
	public static String ATTR_TYPE_NONE    = "none";//无类型
	public static String ATTR_TYPE_COUNTRY = "country";//国籍
	public static String ATTR_TYPE_NAME    = "name";
	public static String ATTR_TYPE_ID_NAME = "id_name";//ID
	public static String ATTR_TYPE_IDCARD  = "idcard";//身份证
	
	public String attr_name;
	/**
	 * attr_regex is kept as a raw string, and nothing here compiles it.
	 */
	public String attr_regex;
	public String attr_type;
	public String default_val;
	public long id;
	public String input_type;
	public String input_values;
	public boolean is_required;
	public String remark;
	public int attr_index;
	public long match_id;
	public static OptionalInfo getOptionalInfo(Map<String, Object> map) {
		if (null == map)
			return null;
		OptionalInfo optionalInfo = new OptionalInfo();
		optionalInfo.id=JsonParser.getLongFromMap(map, "id");
		optionalInfo.match_id=JsonParser.getLongFromMap(map, "match_id");
		optionalInfo.remark=JsonParser.getStringFromMap(map, "remark");
		optionalInfo.attr_name=JsonParser.getStringFromMap(map, "attr_name");
		optionalInfo.attr_index=JsonParser.getIntFromMap(map, "attr_index");
		optionalInfo.attr_regex=JsonParser.getStringFromMap(map, "attr_regex");
		optionalInfo.attr_type=JsonParser.getStringFromMap(map, "attr_type");
		optionalInfo.input_type=JsonParser.getStringFromMap(map, "input_type");
		// input_values is stored as one string and is not split into separate values.
		optionalInfo.input_values=JsonParser.getStringFromMap(map, "input_values");
		optionalInfo.default_val=JsonParser.getStringFromMap(map, "default_val");
		optionalInfo.is_required=JsonParser.getBooleanFromMap(map, "is_required");
		return optionalInfo;
	}
}
