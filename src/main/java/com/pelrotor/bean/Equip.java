/*
 * Holds one equipment item's description, effect, prices, level, value and icon, parsed from a
 * JSON map by getEquip. Equips builds lists of these.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 装备属性
 * 
 **/
public class Equip {

	public String categorys;
	public String create_time;
	public String description;
	public String effect;
	public String gameId;
	public String id;
	/**
	 * Starts true, and getEquip never assigns it, so every parsed item keeps true unless other
	 * code changes it.
	 */
	public boolean isEmpty = true;
	public boolean isPercent;
	public int level;
	public String name;
	public int purchase_price;
	public int sale_price;
	public String symbol;
	public String update_time;
	public int value;
	public String equip_icon_url;

	/**
	 * A null map gives null; otherwise a new item is filled key by key.
	 */
	public static Equip getEquip(Map<String, Object> equipMap) {
		Equip bean = null;
		if (equipMap != null) {
			bean = new Equip();
			bean.categorys = JsonParser.getStringFromMap(equipMap, "categorys");
			bean.create_time = JsonParser.getStringFromMap(equipMap, "create_time");
			bean.description = JsonParser.getStringFromMap(equipMap, "description");
			bean.effect = JsonParser.getStringFromMap(equipMap, "effect");
			// The gameId field reads the snake-case key game_id, and isPercent reads is_percent.
			// All other fields use keys equal to their names.
			bean.gameId = JsonParser.getStringFromMap(equipMap, "game_id");
			bean.id = JsonParser.getStringFromMap(equipMap, "id");
			bean.isPercent = JsonParser.getBooleanFromMap(equipMap, "is_percent");
			bean.level = JsonParser.getIntFromMap(equipMap, "level");
			bean.name = JsonParser.getStringFromMap(equipMap, "name");
			// Prices, level and value are read as ints, while id and both timestamps stay as
			// strings without any parsing.
			bean.purchase_price = JsonParser.getIntFromMap(equipMap, "purchase_price");
			bean.sale_price = JsonParser.getIntFromMap(equipMap, "sale_price");
			bean.symbol = JsonParser.getStringFromMap(equipMap, "symbol");
			bean.update_time = JsonParser.getStringFromMap(equipMap, "update_time");
			bean.value = JsonParser.getIntFromMap(equipMap, "value");
			bean.equip_icon_url = JsonParser.getStringFromMap(equipMap, "equip_icon_url");
		}
		return bean;
	}

}
