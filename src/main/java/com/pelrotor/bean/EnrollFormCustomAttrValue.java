/*
 * Holds one custom enrollment attribute as a name/value string pair. It is parsed for both the
 * individual form and the team-member attribute lists.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 用户对战报名 - 自定义属性
 */
public class EnrollFormCustomAttrValue {

	/**
	 * 属性名称
	 */
	public String attr_name;

	/**
	 * 属性值
	 */
	public String value;

	/**
	 * Returns null only for a null map, which lets the list builders skip null array entries. Both
	 * fields are read as strings.
	 */
	public static EnrollFormCustomAttrValue getErnollFormCustomAttrValue(Map<String, Object> attrValueMap) {
		EnrollFormCustomAttrValue bean = null;
		if (attrValueMap != null) {
			bean = new EnrollFormCustomAttrValue();
			bean.attr_name = JsonParser.getStringFromMap(attrValueMap, "attr_name");
			bean.value = JsonParser.getStringFromMap(attrValueMap, "value");
		}
		return bean;
	}

}
