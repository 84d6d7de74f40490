/*
 * Maps one custom attribute definition from JSON into a CustomAttr: its name, default value,
 * required flag, remark, type string and a list of allowed string values.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class CustomAttr {
	public String attr_name;
	public String default_val;
	public boolean is_required;
	public String remark;
	public String type;
	public List<String> values;
	
	/**
	 * A null map returns null; the "values" list is taken as whatever JsonParser.getStringsFromMap
	 * gives back for that key.
	 */
	public static CustomAttr getCustomAttr(Map<String, Object> map)
	{
		CustomAttr result = null;
		if (map != null) {
			result = new CustomAttr();
			result.attr_name = JsonParser.getStringFromMap(map, "attr_name");
			result.default_val = JsonParser.getStringFromMap(map,"default_val");
			result.is_required = JsonParser.getBooleanFromMap(map, "is_required");
			result.remark = JsonParser.getStringFromMap(map, "remark");
			result.type = JsonParser.getStringFromMap(map,"type");
			result.values = JsonParser.getStringsFromMap(map, "values");
		}
		return result;
	}
}
