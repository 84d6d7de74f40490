/*
 * Parses a paged message list. action_type, total and page come straight from the map, and each
 * element of "messages" becomes a Message.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Messages {
	
	public String action_type;
	public List<Message> messages;
	public int total;
	public int page;
	
	public static Messages getMessages(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		Messages r = new Messages();
		r.action_type = JsonParser.getStringFromMap(result, "action_type");
		// messages is never null after parsing. Null elements make getMessage return null and are
		// skipped.
		r.messages = new ArrayList<Message>();
		List<Map<String, Object>> list = JsonParser.getMapsFromMap(result, "messages");
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				Message m = Message.getMessage(list.get(i));
				if(m != null){
					r.messages.add(m);
				}
			}
		}
		r.total = JsonParser.getIntFromMap(result, "total");
		r.page = JsonParser.getIntFromMap(result, "page");
		return r;
		
	}

	

}
