/*
 * Turns one page of a follower listing, held in a parsed JSON map, into a Fans object. The paging
 * counters and t are copied straight across, and each map in the "users" array is built into a
 * Member through Member.getMember.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Fans {
	public int current_page;
	public int pages;
	public int total;
	public String t;
	public List<Member> users;
	
	public static Fans getFans(Map<String, Object> paramsMap){
		Fans fans = null;
		if(paramsMap == null){
			return null;
		}else{
			fans = new Fans();
			fans.current_page = JsonParser.getIntFromMap(paramsMap, "current_page");
			fans.pages = JsonParser.getIntFromMap(paramsMap,"pages");
			fans.total = JsonParser.getIntFromMap(paramsMap,"total");
			fans.t = JsonParser.getStringFromMap(paramsMap,"t");
			// users is created before the array is read, so it is an empty list rather than null
			// when "users" is missing or empty. Entries for which Member.getMember returns null
			// are dropped, so users can hold fewer members than the JSON array.
			fans.users = new ArrayList<Member>();
			List<Map<String,Object>> mapUsers = JsonParser.getMapsFromMap(paramsMap, "users"); 
			//填充Users数据
			if(mapUsers!=null&&mapUsers.size()>0){
				for(int i=0;i<mapUsers.size();i++){
						Member tmpUserMember = Member.getMember(mapUsers.get(i));
						if(tmpUserMember!=null)
							fans.users.add(tmpUserMember);
					}
				}
			}
		
		return fans;
	}
}
