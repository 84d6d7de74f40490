/*
 * Copies a transport record for an order from a parsed JSON map. The address, order_no, receiver,
 * tel, transport_company, transport_imgurl and transport_no keys are all read as strings via
 * JsonParser. A null map returns null, and ShopOrderInfo stores that null as its transport.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ShopTransport {

	public String address;
	public String order_no;
	public String receiver;
	public String tel;
	public String transport_company;
	public String transport_imgurl;
	public String transport_no;

	public static ShopTransport getShopTransport(Map<String, Object> map) {
		ShopTransport transport = null;
		if (map != null) {
			transport = new ShopTransport();
			transport.address = JsonParser.getStringFromMap(map, "address");
			transport.order_no = JsonParser.getStringFromMap(map, "order_no");
			transport.receiver = JsonParser.getStringFromMap(map, "receiver");
			transport.tel = JsonParser.getStringFromMap(map, "tel");
			transport.transport_company = JsonParser.getStringFromMap(map, "transport_company");
			transport.transport_imgurl = JsonParser.getStringFromMap(map, "transport_imgurl");
			transport.transport_no = JsonParser.getStringFromMap(map, "transport_no");
		}
		return transport;
	}
}
