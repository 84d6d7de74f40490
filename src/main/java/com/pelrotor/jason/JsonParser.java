/*
 * Turns JSON text into plain Java maps and lists, and reads typed values back out of those maps
 * with lenient fallbacks. decode, decodeList and decodeStrings check the first character, parse
 * with org.json, then hand the tree to parserJSONObject and parserJSONArray. Those two recurse, so
 * nested objects become HashMaps and nested arrays become ArrayLists. The get*FromMap readers take
 * such a map and a key and return a default (0, false or null) instead of throwing when the key is
 * missing or the value has another type.
 */
package com.pelrotor.jason;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	final public static String TAG = "JsonParser";

	/**
	 * Returns null for null, empty or blank text, for text that does not start with { after
	 * trimming, and for JSON that fails to parse.
	 */
	public static Map decode(String json) {
		Map jsonMap = null;
		if (json != null && !json.equals("")) {
			String result = json.trim();
			if (result.startsWith("{")) { /* 验证是否为标准json */
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj != null) {
						jsonMap = parserJSONObject(jsonObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

		}

		return jsonMap;
	}

	/**
	 * The cast to a list of maps is unchecked, so an array of numbers is returned as it is; the
	 * wrong element type only surfaces when a caller reads an element. Any exception yields null.
	 */
	public static List<Map<String, Object>> decodeList(String json) {
		List<Map<String, Object>> jsonList = null;
		if (json != null && !json.equals("")) {
			String result = json.trim();
			if (result.startsWith("[")) { /* 验证是否为标准json */
				try {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray != null) {
						jsonList = (List<Map<String, Object>>) parserJSONArray(jsonArray);
					}
				} catch (Exception e) {
				}
			}

		}

		return jsonList;
	}

	/**
	 * Element types are not verified: [1,2] returns a list of Integers typed as List<String>.
	 */
	public static List<String> decodeStrings(String json) {
		List<String> jsonList = null;
		if (json != null && !json.equals("")) {
			String result = json.trim();
			if (result.startsWith("[")) { /* 验证是否为标准json */
				try {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray != null) {
						jsonList = (List<String>) parserJSONArray(jsonArray);
					}
				} catch (Exception e) {
				}
			}

		}

		return jsonList;
	}

	/**
	 * Values of any type not handled here are dropped, including JSON null, so a key whose value
	 * is null is absent from the map. An exception partway through returns the map filled so far.
	 */
	private static Map parserJSONObject(JSONObject json) {
		Map messageMap = null;
		Object v;
		if (json != null) {
			try {
				messageMap = new HashMap<>();
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String iKey = it.next();
					v = json.get(iKey);
					if (v instanceof JSONObject) {
						messageMap.put(iKey, parserJSONObject((JSONObject) v));
					} else if (v instanceof JSONArray) {
						messageMap.put(iKey, parserJSONArray((JSONArray) v));
					} else {
						if (v instanceof String) {
							messageMap.put(iKey, (String) v);
						} else if (v instanceof Long) {
							messageMap.put(iKey, (Long) v);
						} else if (v instanceof Integer) {
							messageMap.put(iKey, (Integer) v);
						} else if (v instanceof Boolean) {
							messageMap.put(iKey, (Boolean) v);
						} else if (v instanceof Float) {
							messageMap.put(iKey, (Float) v);
						} else if (v instanceof Double) {
							messageMap.put(iKey, (Double) v);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return messageMap;
	}

	/**
	 * Array elements follow the same rules as object values. Dropped elements are not replaced, so
	 * positions shift; for example, [1,null,2] becomes [1,2].
	 */
	private static List<?> parserJSONArray(JSONArray jsonArray) {
		List arrayList = null;
		Map<Integer, Object> mapObject;
		if (jsonArray != null) {
			try {
				arrayList = new ArrayList<>();
				for (int a = 0, l = jsonArray.length(); a < l; a++) {
					mapObject = new HashMap<>();
					Object v = jsonArray.get(a);
					String value = jsonArray.getString(a);
					if (v instanceof JSONObject) {
						arrayList.add(parserJSONObject((JSONObject) v));
					} else if (v instanceof JSONArray) {
						arrayList.add(parserJSONArray((JSONArray) v));
					} else {
						if (v instanceof String) {
							arrayList.add((String) v);
						} else if (v instanceof Long) {
							arrayList.add((Long) v);
						} else if (v instanceof Integer) {
							arrayList.add((Integer) v);
						} else if (v instanceof Boolean) {
							arrayList.add((Boolean) v);
						} else if (v instanceof Float) {
							arrayList.add((Float) v);
						} else if (v instanceof Double) {
							arrayList.add((Double) v);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return arrayList;
	}

	/**
	 * Any non-null value is returned through toString, so the number 5 comes back as "5" and a
	 * nested map comes back as its string form.
	 */
	public static String getStringFromMap(Map<String, Object> map, String name) {
		String str = null;
		try {
			if (map != null && map.get(name) != null) {
				str = map.get(name).toString();
			}
		} catch (Exception e) {

		}
			
		return str;
	}

	/**
	 * Whole numbers parse directly. A Double such as 3.7 fails parseLong and is then truncated to
	 * 3 by the cast. A string that is not a number yields 0.
	 */
	public static long getLongFromMap(Map<String, Object> map, String name) {
		long value = 0;
		
		try {
			if (map != null && map.get(name) != null) {
				value = Long.parseLong(map.get(name).toString());
			}
		} catch (Exception e) {

			try {
				if (map.get(name) instanceof Double) {
					value = (long) (double) (Double) map.get(name);
				} else if (map.get(name) instanceof Float) {
					value = (long) (float) (Float) map.get(name);
				}
			} catch (Exception e2) {

			}
			
		}
		return value;
	}

	/**
	 * Resolves a time value in three steps. Text starting with 1970 counts as 0; otherwise the
	 * text is read as an epoch number; if that fails, a value of at least 19 characters has its
	 * first 19 parsed as yyyy-MM-dd HH:mm:ss in the default time zone. A value in scientific form
	 * such as 1.6E12 fails the numeric parse and is shorter than 19 characters, so it returns 0.
	 */
	public static long getTimeFromMap(Map<String, Object> map, String name) {
		long time = 0;

		String dateStr = null;
		try {
			if (map != null && map.get(name) != null) {
				dateStr = map.get(name).toString();

				if (dateStr != null && dateStr.startsWith("1970")) {
					time = 0;
				} else {
					time = Long.parseLong(dateStr);
				}
			}
		} catch (Exception e) {

			/* 不是时间戳时，按日期字符串解析 */
			if (dateStr != null && dateStr.length()>=19){
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date formatttime;
				try {
					formatttime = formatter.parse(dateStr.substring(0, 19));
					time = formatttime.getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}

		}
		return time;
	}

	/**
	 * Follows the same steps as getTimeFromMap, but the text fallback expects slashes (yyyy/MM/dd
	 * HH:mm:ss), so a dash-separated date fails the parse and yields 0 here.
	 */
	public static long getTimeFromMap2(Map<String, Object> map, String name) {
		long time = 0;

		String dateStr = null;
		try {
			if (map != null && map.get(name) != null) {
				dateStr = map.get(name).toString();

				if (dateStr != null && dateStr.startsWith("1970")) {
					time = 0;
				} else {
					time = Long.parseLong(dateStr);
				}
			}
		} catch (Exception e) {
			
			/* 不是时间戳时，按日期字符串解析 */
			if (dateStr != null && dateStr.length()>=19){
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date formatttime;
				try {
					formatttime = formatter.parse(dateStr.substring(0, 19));
					time = formatttime.getTime();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			
		}
		return time;
	}

	/**
	 * Parses the value's string form, so an Integer, a Long or a numeric string all work; a value
	 * that cannot be parsed leaves 0.
	 */
	public static double getDoubleFromMap(Map<String, Object> map, String name) {

		double value = 0;
		if (map != null && map.get(name) != null) {
			try {
				value = Double.parseDouble(map.get(name).toString());

			}catch (Exception e){
			
			}
		}
		
		return value;
	}

	/**
	 * Tries a direct Integer cast first. A Long or a string falls back to parseInt on its string
	 * form, so Long 7 gives 7. Double 2.0 gives 0, because "2.0" is not an integer literal, and a
	 * Long beyond int range also gives 0.
	 */
	public static int getIntFromMap(Map<String, Object> map, String name) {
		int value = 0;
		try {
			if (map != null && map.get(name) != null) {
				value = (Integer) map.get(name);
			}
		} catch (Exception e) {

			try {
				value = Integer.parseInt(map.get(name).toString());
			} catch (Exception e2) {
			}
		}
		return value;
	}

	/**
	 * Accepts a Boolean, or an Integer where only 1 means true; a string such as "true" fails both
	 * casts and yields false.
	 */
	public static boolean getBooleanFromMap(Map<String, Object> map, String name) {
		boolean value = false;
		try {
			if (map != null && map.get(name) != null) {
				value = (Boolean) map.get(name);
			}
		} catch (Exception e) {

			try {

				int value2 = (Integer) map.get(name);
				if (value2 == 1) {
					value = true;
				} else {
					value = false;
				}
			} catch (Exception e2) {
			}
		}
		return value;
	}

	/**
	 * A Double fails the Float cast and is then reparsed from its string form into float
	 * precision.
	 */
	public static float getFloatFromMap(Map<String, Object> map, String name) {
		float value = 0;
		try {
			if (map != null && map.get(name) != null) {
				value = (Float) map.get(name);
			}
		} catch (Exception e) {
			try {
				value = Float.parseFloat(map.get(name).toString());
			} catch (Exception e2) {
			}
		}
		return value;
	}

	/**
	 * Returns null when the value is not a Map, because the failed cast is caught.
	 */
	public static Map<String, Object> getMapFromMap(Map<String, Object> map, String name) {
		Map<String, Object> value = null;
		try {
			if (map != null && map.get(name) != null) {
				Object v = map.get(name);
				value = (Map<String, Object>) v;
			}
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Generic list casts check only that the value is a List; element types are not verified, so a
	 * mismatch appears later as a ClassCastException where the caller reads elements. A value that
	 * is not a list returns null.
	 */
	public static List<List<Map<String, Object>>> getListsFromMap(Map<String, Object> map, String name) {
		List<List<Map<String, Object>>> value = null;
		try {
			if (map != null && map.get(name) != null) {
				value = (List<List<Map<String, Object>>>) map.get(name);
			}
		} catch (Exception e) {

		}
		return value;
	}

	public static List<Map<String, Object>> getMapsFromMap(Map<String, Object> map, String name) {
		List<Map<String, Object>> value = null;
		try {
			if (map != null && map.get(name) != null) {
				value = (List<Map<String, Object>>) map.get(name);
			}
		} catch (Exception e) {

		}
		return value;
	}

	public static List<Integer> getIntsFromMap(Map<String, Object> map, String name) {
		List<Integer> value = null;
		try {
			if (map != null && map.get(name) != null) {
				value = (List<Integer>) map.get(name);
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * A list of numbers passes the cast, so callers can receive elements that are not Strings
	 * despite the declared type.
	 */
	public static List<String> getStringsFromMap(Map<String, Object> map, String name) {
		List<String> value = null;
		try {
			if (map != null && map.get(name) != null) {
				value = (List<String>) map.get(name);
			}
		} catch (Exception e) {

		}
		return value;
	}

}
