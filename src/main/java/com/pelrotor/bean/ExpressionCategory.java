/*
 * Maps an expression category JSON object to its category name, file and uri strings.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 表情类别
 * 
 **/
public class ExpressionCategory {

	/**
	 * 分层名字
	 */
	public String category;

	public String file;

	public String uri;

	/**
	 * Returns null for a null map, which Expressions uses to skip null category entries. All three
	 * fields are read as strings under keys of the same name.
	 */
	public static ExpressionCategory getExpressionCategory(Map<String, Object> expressionCategoryMap) {
		ExpressionCategory bean = null;
		if (expressionCategoryMap != null) {
			bean = new ExpressionCategory();
			bean.category = JsonParser.getStringFromMap(expressionCategoryMap, "category");
			bean.file = JsonParser.getStringFromMap(expressionCategoryMap, "file");
			bean.uri = JsonParser.getStringFromMap(expressionCategoryMap, "uri");
		}
		return bean;
	}
}
