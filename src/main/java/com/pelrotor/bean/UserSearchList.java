/*
 * Builds one page of user search results: the paging numbers are copied from the map, and each
 * entry under user_list is handed to UserSearch.getUserSearch.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSearchList {

	public int page_no;
	public int pages;
	public int total;
	public List<UserSearch> user_list;
	
	public static UserSearchList getUserSearchList(Map<String, Object> map){
		if (map == null){
			return null;
		}
		UserSearchList userSearchList = new UserSearchList();
		userSearchList.page_no = JsonParser.getIntFromMap(map, "page_no");
		userSearchList.pages = JsonParser.getIntFromMap(map, "pages");
		userSearchList.total = JsonParser.getIntFromMap(map, "total");
		// The list is created up front, so it is never null; null results from the factory are
		// skipped, so its size can be lower than the number of maps received.
		userSearchList.user_list = new ArrayList<UserSearch>();
		List<Map<String, Object>> user_list = JsonParser.getMapsFromMap(map, "user_list");
		if (user_list != null
				&& user_list.size() > 0){
			for (int i=0;i<user_list.size();i++){
				UserSearch userSearch = UserSearch.getUserSearch(user_list.get(i));
				if (userSearch != null){
					userSearchList.user_list.add(userSearch);
				}
			}
		}
		return userSearchList;
	}
}
