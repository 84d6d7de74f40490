/*
 * Wraps an error response as its version string and the errors map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 错误返回
 */
public class ErrorData {

	/**
	 * 错误标识串。 数据结构 key - value : errorCode - errorMessage
	 */
	public Map<String, Object> errors;

	/**
	 * 协议版本号
	 */
	public String version;

	public static ErrorData getErrorData(Map<String, Object> errorDataMap) {
		ErrorData bean = null;
		if (errorDataMap != null) {
			bean = new ErrorData();
			bean.version = JsonParser.getStringFromMap(errorDataMap, "version");
			// errors is kept as the map JsonParser returns, with no conversion of each code or
			// message, so readers get entries as plain Objects.
			bean.errors = JsonParser.getMapFromMap(errorDataMap, "errors");
		}
		return bean;
	}

}
