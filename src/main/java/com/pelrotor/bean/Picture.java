/*
 * getSharePic returns null for a null map, otherwise an empty Picture.
 */
package com.pelrotor.bean;

import java.util.Map;

public class Picture {
	public static Picture getSharePic(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		return new Picture();
	}
}
