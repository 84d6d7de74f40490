/*
 * Parses the expression catalogue from a JSON map into two independent lists: categories via
 * ExpressionCategory and entries via ExpressionNew. Each list is created empty first and filled in
 * array order, dropping null entries.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Expressions {
	public List<ExpressionCategory> expressionCategory;
	public List<ExpressionNew> expressions;
	/**
	 * Returns null only for a null map. The two lists are not cross-checked, so an entry whose
	 * category has no matching ExpressionCategory is still kept.
	 */
	public static Expressions getExpressions(Map<String, Object> expressionsMap) {
		Expressions bean = null;
		if (expressionsMap != null) {
			bean = new Expressions();
			bean.expressionCategory = new ArrayList<>();
			List<Map<String, Object>> expressionCategory = JsonParser.getMapsFromMap(expressionsMap, "expressionCategory");
			if (expressionCategory != null && expressionCategory.size() > 0) {
				for (int i = 0; i < expressionCategory.size(); i++) {
					ExpressionCategory category = ExpressionCategory.getExpressionCategory(expressionCategory.get(i));
					if (category != null) {
						bean.expressionCategory.add(category);
					}
				}
			}
			
			// The expressions key is parsed into ExpressionNew records, not the Expression type,
			// so no Base64 decoding happens for these entries.
			bean.expressions = new ArrayList<>();
			List<Map<String, Object>> expressions = JsonParser.getMapsFromMap(expressionsMap, "expressions");
			if (expressions != null && expressions.size() > 0) {
				for (int i = 0; i < expressions.size(); i++) {
					ExpressionNew expression = ExpressionNew.getExpressionNew(expressions.get(i));
					if (expression != null) {
						bean.expressions.add(expression);
					}
				}
			}
		}
		return bean;
	}
}
