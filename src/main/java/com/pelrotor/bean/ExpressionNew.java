/*
 * Parses one expression entry made of file, category, chinese and code strings, rather than the
 * inline Base64 image bytes that Expression decodes.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 新版的表情json
 * 
 * 旧版:Expression
 */
public class ExpressionNew {
	public String file;
	public String category;
	public String chinese;
	public String code;
	/**
	 * A null map gives null so that Expressions can skip the entry; nothing is decoded here.
	 */
	public static ExpressionNew getExpressionNew(Map<String, Object> expressionsMap) {
		ExpressionNew bean = null;
		if (expressionsMap != null) {
			bean = new ExpressionNew();
			bean.file = JsonParser.getStringFromMap(expressionsMap, "file");
			bean.category = JsonParser.getStringFromMap(expressionsMap, "category");
			bean.chinese = JsonParser.getStringFromMap(expressionsMap, "chinese");
			bean.code = JsonParser.getStringFromMap(expressionsMap, "code");
		}
		return bean;
	}
}
