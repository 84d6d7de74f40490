/*
 * Builds one page of shares from a parsed JSON map. Paging counters and the "t" string are read
 * through JsonParser, and each map under "lists" becomes a Share via Share.getShare. A null map
 * gives null. Otherwise lists is always a fresh list, left empty when "lists" yields null or no
 * maps.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shares {

	public int current_page;
	public int last_nano;
	public List<Share> lists;
	public int pages;
	public int size;
	public String t;
	public int total;

	public static Shares getShares(Map<String, Object> map) {
		Shares shares = null;
		if (map != null) {
			shares = new Shares();
			shares.current_page = JsonParser.getIntFromMap(map, "current_page");
			shares.last_nano = JsonParser.getIntFromMap(map, "last_nano");
			shares.lists = new ArrayList<Share>();
			List<Map<String, Object>> shareMaps = JsonParser.getMapsFromMap(map, "lists");
			if (shareMaps != null && shareMaps.size() > 0) {
				for (int i = 0; i < shareMaps.size(); i++) {
					// Each result is added as returned, with no null filter, unlike ShopOrders and
					// ShopTickets.
					Share share = Share.getShare(shareMaps.get(i));
					shares.lists.add(share);
				}
			}
			shares.pages = JsonParser.getIntFromMap(map, "pages");
			shares.size = JsonParser.getIntFromMap(map, "size");
			shares.t = JsonParser.getStringFromMap(map, "t");
			shares.total = JsonParser.getIntFromMap(map, "total");
		}
		return shares;
	}

}
