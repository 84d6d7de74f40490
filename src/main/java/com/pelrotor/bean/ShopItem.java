/*
 * Maps one shop item from a parsed JSON map into public fields, using the JsonParser getter whose
 * type matches each field. Ids, urls, description, name and the two text prices are strings;
 * state, types, sells and stocks are ints; jings and price are longs; showing_imgs_url is a string
 * list. A null map yields null, so ShopOrder and ShopOrderInfo can pass a null nested "item" map
 * straight through.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class ShopItem {

	public String description;
	public String img_id;
	public String img_url;
	public String item_id;
	public int item_state;
	public int item_type;
	public long jings;
	public String name;
	public String original_price;
	public long price;
	public int price_type;
	public String rmb_price;
	public int sells;
	public List<String> showing_imgs_url;
	public int stocks;

	/**
	 * Each key is read on its own, and no field depends on another, so keys can be added or
	 * reordered freely.
	 */
	public static ShopItem getShopItem(Map<String, Object> map) {
		ShopItem item = null;
		if (map != null) {
			item = new ShopItem();
			item.description = JsonParser.getStringFromMap(map, "description");
			item.img_id = JsonParser.getStringFromMap(map, "img_id");
			item.img_url = JsonParser.getStringFromMap(map, "img_url");
			item.item_id = JsonParser.getStringFromMap(map, "item_id");
			item.item_state = JsonParser.getIntFromMap(map, "item_state");
			item.item_type = JsonParser.getIntFromMap(map, "item_type");
			item.jings = JsonParser.getLongFromMap(map, "jings");
			item.name = JsonParser.getStringFromMap(map, "name");
			item.original_price = JsonParser.getStringFromMap(map, "original_price");
			item.price = JsonParser.getLongFromMap(map, "price");
			item.price_type = JsonParser.getIntFromMap(map, "price_type");
			item.rmb_price = JsonParser.getStringFromMap(map, "rmb_price");
			item.sells = JsonParser.getIntFromMap(map, "sells");
			item.showing_imgs_url = JsonParser.getStringsFromMap(map, "showing_imgs_url");
			item.stocks = JsonParser.getIntFromMap(map, "stocks");

		}
		return item;
	}
}
