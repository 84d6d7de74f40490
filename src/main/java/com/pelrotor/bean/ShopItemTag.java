/*
 * Reads a tag record from a parsed JSON map as strings via JsonParser: description, id, title and
 * three image id/url pairs. A null map returns null, and ShopItemSnap and ShopTicket rely on this
 * to leave their tag field null when getMapFromMap gives null for "tag".
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShopItemTag {

	public String description;
	public String id;
	public String img1_id;
	public String img1_url;
	public String img2_id;
	public String img2_url;
	public String img3_id;
	public String img3_url;
	public String title;

	public static ShopItemTag getShopItemTag(Map<String, Object> map) {
		ShopItemTag tag = null;
		if (map != null) {
			tag = new ShopItemTag();
			tag.description = JsonParser.getStringFromMap(map, "description");
			tag.id = JsonParser.getStringFromMap(map, "id");
			tag.img1_url = JsonParser.getStringFromMap(map, "img1_url");
			tag.img1_id = JsonParser.getStringFromMap(map, "img1_id");
			tag.img2_url = JsonParser.getStringFromMap(map, "img2_url");
			tag.img2_id = JsonParser.getStringFromMap(map, "img2_id");
			tag.img3_id = JsonParser.getStringFromMap(map, "img3_id");
			tag.img3_url = JsonParser.getStringFromMap(map, "img3_url");
			tag.title = JsonParser.getStringFromMap(map, "title");
		}
		return tag;
	}
}
