/*
 * Converts a parsed JSON map into a ZoneRefInfo. It copies the ids, name, template and certify
 * status as strings and the enroll setting as a boolean; a null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 圈子关系信息
 */
public class ZoneRefInfo {
	public String id;// 圈子id
	public String name;// 圈子名字
	public String special_id;// 圈子特殊id
	public String template_id;// 圈子模板id
	public String zone_certify_status; // 圈子认证状态
	public boolean zone_enroll_setting;// 圈子入职设置

	public static ZoneRefInfo getZoneRefInfo(Map<String, Object> map) {
		if (null == map)
			return null;

		ZoneRefInfo zoneRefInfo = new ZoneRefInfo();
		zoneRefInfo.id = JsonParser.getStringFromMap(map, "id");
		zoneRefInfo.name = JsonParser.getStringFromMap(map, "name");
		// Uses "special_id" when that key is present and otherwise falls back to "sepcial_id", so
		// either key fills the field; when both exist, "special_id" wins.
		zoneRefInfo.special_id = JsonParser.getStringFromMap(map, map.containsKey("special_id") ? "special_id" : "sepcial_id");
		zoneRefInfo.template_id = JsonParser.getStringFromMap(map, "template_id");
		zoneRefInfo.zone_certify_status = JsonParser.getStringFromMap(map, "zone_certify_status");
		zoneRefInfo.zone_enroll_setting = JsonParser.getBooleanFromMap(map, "zone_enroll_setting");

		return zoneRefInfo;
	}

}
