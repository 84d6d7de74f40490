/*
 * Builds a page of thread entries from a parsed JSON map: the page number and ts string are copied
 * over, and each map under threads becomes a GroupThread through that class's own factory.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserPostNotes {
	
	public int current_page;
	public List<GroupThread> threads;
	public String ts;
	
	public static UserPostNotes getUserPostNotes(Map<String, Object> map){
		if (map == null){
			return null;
		}
		UserPostNotes userPostNotes = new UserPostNotes();
		userPostNotes.current_page = JsonParser.getIntFromMap(map, "current_page");
		// The list is created before parsing, so it is empty rather than null when threads is
		// absent or empty, and entries the GroupThread factory returns as null are dropped.
		userPostNotes.threads = new ArrayList<GroupThread>();
		List<Map<String, Object>> mapthreads = JsonParser.getMapsFromMap(map, "threads");
		if (mapthreads != null
				&& mapthreads.size() > 0){
			for (int i=0;i<mapthreads.size();i++){
				GroupThread groupThread = GroupThread.getGroupThread(mapthreads.get(i));
				if (groupThread != null){
					userPostNotes.threads.add(groupThread);
				}
			}
		}
		userPostNotes.ts = JsonParser.getStringFromMap(map, "ts");
		return userPostNotes;
	}
}
