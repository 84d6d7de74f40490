/*
 * Builds the detail view of one order from a parsed JSON map. Scalar keys go through JsonParser.
 * The nested "item", "item_snap" and "transport" maps go through the ShopItem, ShopItemSnap and
 * ShopTransport factories, each giving null for a null map. Unlike ShopOrder it carries transport
 * data but no uid, pay fields or unit price. A null input map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShopOrderInfo {

	public String ex1;
	public String ex2;
	public String ex3;
	public ShopItem item;
	public String item_id;
	public ShopItemSnap item_snap;
	public int nums;
	public String order_no;
	public String order_status;
	public String pay_status;
	public int price_type;
	public String remark;
	public String total_price;
	public ShopTransport transport;
	public String create_time;

	public static ShopOrderInfo getShopOrderInfo(Map<String, Object> map) {
		ShopOrderInfo orderInfo = null;
		if (map != null) {
			orderInfo = new ShopOrderInfo();
			orderInfo.ex1 = JsonParser.getStringFromMap(map, "ex1");
			orderInfo.ex2 = JsonParser.getStringFromMap(map, "ex2");
			orderInfo.ex3 = JsonParser.getStringFromMap(map, "ex3");
			orderInfo.item = ShopItem.getShopItem(JsonParser.getMapFromMap(map, "item"));
			orderInfo.item_id = JsonParser.getStringFromMap(map, "item_id");
			orderInfo.item_snap = ShopItemSnap.getShopItemSnap(JsonParser.getMapFromMap(map, "item_snap"));
			orderInfo.nums = JsonParser.getIntFromMap(map, "nums");
			orderInfo.order_no = JsonParser.getStringFromMap(map, "order_no");
			orderInfo.order_status = JsonParser.getStringFromMap(map, "order_status");
			orderInfo.pay_status = JsonParser.getStringFromMap(map, "pay_status");
			orderInfo.price_type = JsonParser.getIntFromMap(map, "price_type");
			orderInfo.remark = JsonParser.getStringFromMap(map, "remark");
			orderInfo.total_price = JsonParser.getStringFromMap(map, "total_price");
			// transport stays null when getMapFromMap returns null for "transport", so shipping
			// fields must be reached through a null check.
			orderInfo.transport = ShopTransport.getShopTransport(JsonParser.getMapFromMap(map, "transport"));
			orderInfo.create_time = JsonParser.getStringFromMap(map, "create_time");

		}
		return orderInfo;
	}
}
