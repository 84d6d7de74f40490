/*
 * Copies the four error strings of a parsed JSON response map into a ReMessage, reading each key
 * on its own. A null map returns null instead of an object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 数据结构
 * 
 */

public class ReMessage {
	public String	error_url;
	public String	error_code;
	public String	error_description;
	public String	error;

	/**
	 * 数据结构
	 * 
	 */
	public static ReMessage getReMessage(Map<String, Object> json) {
		if (json == null) {
			return null;
		}

		ReMessage toReturn = new ReMessage();

		toReturn.error = JsonParser.getStringFromMap(json, "error");
		toReturn.error_code = JsonParser.getStringFromMap(json, "error_code");
		toReturn.error_description = JsonParser.getStringFromMap(json, "error_description");
		toReturn.error_url = JsonParser.getStringFromMap(json, "error_url");

		return toReturn;
	}

}
