/*
 * Parses an expression record whose bins field arrives Base64-encoded. Android's Base64 decodes it
 * into raw bytes, kept alongside the category, code, display order, extension and points.
 */
package com.pelrotor.bean;

import android.util.Base64;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Expression {
	public byte[] bins; // 表情图片二进制，Base64编码
	public String category;
	public String code;
	public int display_order;
	public String ext;
	public int points;

	public static Expression getExpression(Map<String, Object> expressionsMap) {
		Expression bean = null;
		if (expressionsMap != null) {
			bean = new Expression();
			// Decoding happens here, so bins holds the decoded bytes, never the Base64 text.
			bean.bins = base64decode(JsonParser.getStringFromMap(expressionsMap, "bins"));
			bean.category = JsonParser.getStringFromMap(expressionsMap, "category");
			bean.code = JsonParser.getStringFromMap(expressionsMap, "code");
			bean.display_order = JsonParser.getIntFromMap(expressionsMap, "display_order");
			bean.ext = JsonParser.getStringFromMap(expressionsMap, "ext");
			bean.points = JsonParser.getIntFromMap(expressionsMap, "points");
		}
		return bean;
	}

	/**
	 * 解码
	 */
	public static byte[] base64decode(String str) {
		byte[] bt;
		try {
			bt = Base64.decode(str, Base64.DEFAULT);
		} catch (Exception e) {
			bt = new byte[] {};
		}
		return bt;
	}
}
