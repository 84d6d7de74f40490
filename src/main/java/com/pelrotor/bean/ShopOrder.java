/*
 * Turns one order from a parsed JSON map into a ShopOrder, the element type that ShopOrders
 * collects. Plain keys are read with the JsonParser getter matching each field. The nested "item"
 * and "item_snap" maps go to ShopItem.getShopItem and ShopItemSnap.getShopItemSnap, both of which
 * return null for a null map. Prices here are kept as strings, whereas ShopItem holds price as a
 * long. A null input map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShopOrder {

	public String create_time;
	public String ex1;
	public String ex2;
	public String ex3;
	public int issue_type;
	public ShopItem item;
	public String item_id;
	public int item_type;
	public int nums;
	public String order_no;
	public String order_status;
	public String pay;
	public String pay_no;
	public String pay_status;
	/**
	 * price and total_price come from getStringFromMap, so any arithmetic on them needs an
	 * explicit parse first.
	 */
	public String price;
	public int price_type;
	public String remark;
	public ShopItemSnap item_snap;
	public String snap_id;
	public String total_price;
	public int uid;

	public static ShopOrder getShopOrder(Map<String, Object> map) {
		ShopOrder order = null;
		if (map != null) {
			order = new ShopOrder();
			order.create_time = JsonParser.getStringFromMap(map, "create_time");
			order.ex1 = JsonParser.getStringFromMap(map, "ex1");
			order.ex2 = JsonParser.getStringFromMap(map, "ex2");
			order.ex3 = JsonParser.getStringFromMap(map, "ex3");
			order.issue_type = JsonParser.getIntFromMap(map, "issue_type");
			// item and item_snap are built independently, so either may be null while the other is
			// set. item_id and snap_id are read from their own keys, not taken from these objects.
			order.item = ShopItem.getShopItem(JsonParser.getMapFromMap(map, "item"));
			order.item_id = JsonParser.getStringFromMap(map, "item_id");
			order.item_type = JsonParser.getIntFromMap(map, "item_type");
			order.nums = JsonParser.getIntFromMap(map, "nums");
			order.order_no = JsonParser.getStringFromMap(map, "order_no");
			order.order_status = JsonParser.getStringFromMap(map, "order_status");
			order.pay = JsonParser.getStringFromMap(map, "pay");
			order.pay_no = JsonParser.getStringFromMap(map, "pay_no");
			order.pay_status = JsonParser.getStringFromMap(map, "pay_status");
			order.price = JsonParser.getStringFromMap(map, "price");
			order.price_type = JsonParser.getIntFromMap(map, "price_type");
			order.remark = JsonParser.getStringFromMap(map, "remark");
			order.item_snap = ShopItemSnap.getShopItemSnap(JsonParser.getMapFromMap(map, "item_snap"));
			order.snap_id = JsonParser.getStringFromMap(map, "snap_id");
			order.total_price = JsonParser.getStringFromMap(map, "total_price");
			order.uid = JsonParser.getIntFromMap(map, "uid");
		}
		return order;
	}
}
