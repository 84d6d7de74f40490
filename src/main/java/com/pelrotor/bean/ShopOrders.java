/*
 * Parses one page of orders: current_page, plus each map under "orders" run through
 * ShopOrder.getShopOrder. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopOrders {

	public int current_page;
	public List<ShopOrder> orders;

	public static ShopOrders getShopOrders(Map<String, Object> map) {
		ShopOrders orders = null;
		if (map != null) {
			orders = new ShopOrders();
			orders.current_page = JsonParser.getIntFromMap(map, "current_page");
			orders.orders = new ArrayList<ShopOrder>();
			List<Map<String, Object>> ordersMaps = JsonParser.getMapsFromMap(map, "orders");
			if (ordersMaps != null && ordersMaps.size() > 0) {
				for (int i = 0; i < ordersMaps.size(); i++) {
					ShopOrder order = ShopOrder.getShopOrder(ordersMaps.get(i));
					// getShopOrder returns null only for a null element map, so such entries are
					// dropped. orders can then be shorter than the JSON list, but the list itself
					// is never null on a non-null result.
					if (order != null) {
						orders.orders.add(order);
					}
				}
			}
		}
		return orders;
	}
}
