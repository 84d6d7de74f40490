/*
 * Reads one ticket from a parsed JSON map; ShopTickets collects these. Times, code, ids, order
 * number and three image id/url pairs are strings via JsonParser, and status and ttype are ints.
 * The nested "tag" map becomes a ShopItemTag through getShopItemTag, or null when that map is
 * null. A null input map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShopTicket {

	public String buy_time;
	public String code;
	public String end_time;
	public String id;
	public String img1_id;
	public String img1_url;
	public String img2_id;
	public String img2_url;
	public String img3_id;
	public String img3_url;
	public String item_id;
	public String order_no;
	/**
	 * start_time, end_time and buy_time are kept exactly as the strings JsonParser returns;
	 * nothing here parses or compares them.
	 */
	public String start_time;
	public int status;
	public ShopItemTag tag;
	public String tag_id;
	public int ttype;

	public static ShopTicket getShopTicket(Map<String, Object> map) {
		ShopTicket ticket = null;
		if (map != null) {
			ticket = new ShopTicket();
			ticket.buy_time = JsonParser.getStringFromMap(map, "buy_time");
			ticket.code = JsonParser.getStringFromMap(map, "code");
			ticket.end_time = JsonParser.getStringFromMap(map, "end_time");
			ticket.id = JsonParser.getStringFromMap(map, "id");
			ticket.img1_id = JsonParser.getStringFromMap(map, "img1_id");
			ticket.img1_url = JsonParser.getStringFromMap(map, "img1_url");
			ticket.img2_id = JsonParser.getStringFromMap(map, "img2_id");
			ticket.img2_url = JsonParser.getStringFromMap(map, "img2_url");
			ticket.img3_id = JsonParser.getStringFromMap(map, "img3_id");
			ticket.img3_url = JsonParser.getStringFromMap(map, "img3_url");
			ticket.item_id = JsonParser.getStringFromMap(map, "item_id");
			ticket.order_no = JsonParser.getStringFromMap(map, "order_no");
			ticket.start_time = JsonParser.getStringFromMap(map, "start_time");
			ticket.status = JsonParser.getIntFromMap(map, "status");
			// tag_id is read separately from "tag_id" and is not checked against tag.id, so the
			// two are not guaranteed to match.
			ticket.tag = ShopItemTag.getShopItemTag(JsonParser.getMapFromMap(map, "tag"));
			ticket.tag_id = JsonParser.getStringFromMap(map, "tag_id");
			ticket.ttype = JsonParser.getIntFromMap(map, "ttype");
		}
		return ticket;
	}

}
