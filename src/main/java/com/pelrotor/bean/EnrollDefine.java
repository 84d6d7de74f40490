/*
 * Reads an enrolment form definition, a remark and an input_values string, from a JSON map into an
 * EnrollDefine, or returns null when the map is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class EnrollDefine {
	public String remark;
	public String input_values;
	
	public static EnrollDefine getEnrollDefine(Map<String, Object> map)
	{
		EnrollDefine result = null;
		if(map != null)
		{
			result = new EnrollDefine();
			result.remark = JsonParser.getStringFromMap(map, "remark");
			result.input_values = JsonParser.getStringFromMap(map, "input_values");
		}
		return result;
	}
}
