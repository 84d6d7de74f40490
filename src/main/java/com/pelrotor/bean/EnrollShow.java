/*
 * Maps a JSON object to an enrollment id, a user uid and an avatar URL.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class EnrollShow {

	public long enroll_id;
	public long uid;
	public String avatar_url;

	/**
	 * Returns null for a null map. enroll_id and uid are read as longs, and avatar_url as a
	 * string.
	 */
	public static EnrollShow getEnrollShow(Map<String, Object> enrollShowMap) {
		EnrollShow bean = null;
		if (enrollShowMap != null) {
			bean = new EnrollShow();
			bean.enroll_id = JsonParser.getLongFromMap(enrollShowMap, "enroll_id");
			bean.uid = JsonParser.getLongFromMap(enrollShowMap, "uid");
			bean.avatar_url = JsonParser.getStringFromMap(enrollShowMap, "avatar_url");
		}
		return bean;
	}

}
