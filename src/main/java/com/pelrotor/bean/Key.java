/*
 * Turns a parsed JSON map into a Key by copying its "key" entry; a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * getKey 接口返回的 RSA 公钥，登录时用它加密密码。
 */
public class Key {
	public String key;

	public static Key getKey(Map<String, Object> json) {
		if (json == null) {
			return null;
		}

		Key toReturn = new Key();

		toReturn.key = JsonParser.getStringFromMap(json, "key");

		return toReturn;
	}
}
