/*
 * Reads two boolean switches for an enrollment attribute: whether a value is entered, and whether
 * it is required.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 报名表属性
 */
public class EnrollOptionAttr {

	/**
	 * 是否输入属性值。true-输入属性值，false-不输入属性值
	 */
	public boolean is_input;

	/**
	 * 是否必填
	 */
	public boolean is_required;

	/**
	 * A null map gives null. Otherwise both flags come straight from keys of the same name, with
	 * no check that is_required implies is_input.
	 */
	public static EnrollOptionAttr getEnrollOptionAttr(Map<String, Object> enrollOptionAttrMap) {
		EnrollOptionAttr bean = null;
		if (enrollOptionAttrMap != null) {
			bean = new EnrollOptionAttr();
			bean.is_input = JsonParser.getBooleanFromMap(enrollOptionAttrMap, "is_input");
			bean.is_required = JsonParser.getBooleanFromMap(enrollOptionAttrMap, "is_required");
		}
		return bean;
	}

}
