/*
 * Describes one configurable field of an enrollment form: its type, label, display order, note,
 * default value and whether it is required. A single static factory builds it from a JSON map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 报名人的信息
 */
public class EnrollInfo {

	/**
	 * 报名表属性ID,Key
	 */
	public long id;

	/**
	 * 属性类型
	 */
	public String attr_type;

	/**
	 * 属性名称
	 */
	public String attr_name;

	/**
	 * 属性显示顺序
	 */
	public int attr_index;

	/**
	 * 属性备注
	 */
	public String attr_none;

	/**
	 * 是否必填
	 */
	public boolean is_required;

	/**
	 * 属性默认值
	 */
	public String attr_value;

	/**
	 * 报名表备注
	 */
	public String remark;

	/**
	 * A null map gives null. Otherwise each field maps to the key of the same name: id as a long,
	 * attr_index as an int, is_required as a boolean, and the rest as strings. If a type changes
	 * in the payload, the matching JsonParser getter must change here.
	 */
	public static EnrollInfo getEnrollInfo(Map<String, Object> enrollInfoMap) {
		EnrollInfo bean = null;
		if (enrollInfoMap != null) {
			bean = new EnrollInfo();
			bean.id = JsonParser.getLongFromMap(enrollInfoMap, "id");
			bean.attr_type = JsonParser.getStringFromMap(enrollInfoMap, "attr_type");
			bean.attr_name = JsonParser.getStringFromMap(enrollInfoMap, "attr_name");
			bean.attr_index = JsonParser.getIntFromMap(enrollInfoMap, "attr_index");
			bean.attr_none = JsonParser.getStringFromMap(enrollInfoMap, "attr_none");
			bean.is_required = JsonParser.getBooleanFromMap(enrollInfoMap, "is_required");
			bean.attr_value = JsonParser.getStringFromMap(enrollInfoMap, "attr_value");
			bean.remark = JsonParser.getStringFromMap(enrollInfoMap, "remark");
		}
		return bean;
	}
}
