/*
 * Copies an item snapshot from a parsed JSON map; ShopOrder and ShopOrderInfo read theirs from
 * "item_snap". Scalar keys go through the matching JsonParser getter. "attrs" is kept as the raw
 * nested map, and "tag" is handed to ShopItemTag.getShopItemTag, so tag is null whenever that
 * nested map comes back null. A null input map gives a null snapshot.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class ShopItemSnap {

	/**
	 * attrs is stored unparsed, so code reading it must know its keys and value types itself.
	 */
	public Map<String, Object> attrs;
	public String id;
	public String img_url;
	public String item_description;
	public String item_id;
	public long item_jings;
	public String item_name;
	public long item_price;
	public int item_price_type;
	public String rmb_price;
	public List<String> showing_imgs_url;
	public ShopItemTag tag;
	public String tag_id;

	public static ShopItemSnap getShopItemSnap(Map<String, Object> map) {
		ShopItemSnap itemSnap = null;
		if (map != null) {
			itemSnap = new ShopItemSnap();
			itemSnap.attrs = JsonParser.getMapFromMap(map, "attrs");
			itemSnap.id = JsonParser.getStringFromMap(map, "id");
			itemSnap.img_url = JsonParser.getStringFromMap(map, "img_url");
			itemSnap.item_description = JsonParser.getStringFromMap(map, "item_description");
			itemSnap.item_id = JsonParser.getStringFromMap(map, "item_id");
			itemSnap.item_jings = JsonParser.getLongFromMap(map, "item_jings");
			itemSnap.item_name = JsonParser.getStringFromMap(map, "item_name");
			itemSnap.item_price = JsonParser.getLongFromMap(map, "item_price");
			itemSnap.item_price_type = JsonParser.getIntFromMap(map, "item_price_type");
			itemSnap.rmb_price = JsonParser.getStringFromMap(map, "rmb_price");
			itemSnap.showing_imgs_url = JsonParser.getStringsFromMap(map, "showing_imgs_url");
			itemSnap.tag = ShopItemTag.getShopItemTag(JsonParser.getMapFromMap(map, "tag"));
			itemSnap.tag_id = JsonParser.getStringFromMap(map, "tag_id");

		}
		return itemSnap;
	}
}
