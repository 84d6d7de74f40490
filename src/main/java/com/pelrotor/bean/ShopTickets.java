/*
 * Parses one page of tickets: current_page and each map under "tickets" through
 * ShopTicket.getShopTicket. A null map returns null; otherwise tickets is always a new list.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopTickets {

	public int current_page;
	public List<ShopTicket> tickets;

	public static ShopTickets getShopTickets(Map<String, Object> map) {
		ShopTickets tickets = null;
		if (map != null) {
			tickets = new ShopTickets();
			tickets.current_page = JsonParser.getIntFromMap(map, "current_page");
			tickets.tickets = new ArrayList<ShopTicket>();
			List<Map<String, Object>> ticketsMaps = JsonParser.getMapsFromMap(map, "tickets");
			if (ticketsMaps != null && ticketsMaps.size() > 0) {
				for (int i = 0; i < ticketsMaps.size(); i++) {
					ShopTicket ticket = ShopTicket.getShopTicket(ticketsMaps.get(i));
					// getShopTicket gives null only for a null element map, so those entries are
					// skipped. A ticket's index in the JSON list then need not match its index in
					// tickets.
					if (ticket != null) {
						tickets.tickets.add(ticket);
					}
				}
			}
		}
		return tickets;
	}

}
