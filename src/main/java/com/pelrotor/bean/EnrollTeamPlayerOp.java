/*
 * Parses a JSON map into a record of an id, a country id, a string value and an isCountry flag.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class EnrollTeamPlayerOp {
	public long country_id;
	public String value;
	public long id;
	public boolean isCountry;

	/**
	 * A null map gives null. country_id and id are read as longs here, unlike the int country_id
	 * of the enrollment forms. isCountry uses a camel-case key that matches the field name.
	 */
	public static EnrollTeamPlayerOp getEnrollTeamPlayerOp(Map<String, Object> enrollTeamPlayerOpMap) {
		EnrollTeamPlayerOp bean = null;
		if (enrollTeamPlayerOpMap != null) {
			bean = new EnrollTeamPlayerOp();
			bean.country_id = JsonParser.getLongFromMap(enrollTeamPlayerOpMap, "country_id");
			bean.value = JsonParser.getStringFromMap(enrollTeamPlayerOpMap, "value");
			bean.id = JsonParser.getLongFromMap(enrollTeamPlayerOpMap, "id");
			bean.isCountry = JsonParser.getBooleanFromMap(enrollTeamPlayerOpMap, "isCountry");
		}
		return bean;
	}
}
