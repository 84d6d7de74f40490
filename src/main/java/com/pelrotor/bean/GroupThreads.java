/*
 * Parses one page of threads from a JSON map. Page number and size are copied as ints, and each
 * element of the threads array goes through GroupThread.getGroupThread, with null results dropped.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupThreads {

	public int current_page;// ": 1, //当前页数
	public int page_size;// ": 5, //每页几条
	public List<GroupThread> threads;// ": [], //贴贴列表

	public static GroupThreads getGroupThreads(Map<String, Object> map) {
		GroupThreads groupThreads = null;
		if (map != null) {
			groupThreads = new GroupThreads();
			groupThreads.current_page = JsonParser.getIntFromMap(map, "current_page");
			groupThreads.page_size = JsonParser.getIntFromMap(map, "page_size");
			// Created before the array is read, so threads is never null on a returned object,
			// even when the array is absent or empty.
			groupThreads.threads = new ArrayList<GroupThread>();
			List<Map<String, Object>> mapthreads = JsonParser.getMapsFromMap(map, "threads");
			if (mapthreads != null && mapthreads.size() > 0) {
				for (int i = 0; i < mapthreads.size(); i++) {
					GroupThread groupThread = GroupThread.getGroupThread(mapthreads.get(i));
					if (groupThread != null) {
						groupThreads.threads.add(groupThread);
					}
				}
			}
		}
		return groupThreads;
	}

}
