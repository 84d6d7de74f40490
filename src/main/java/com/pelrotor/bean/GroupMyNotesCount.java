/*
 * Holds post and reply counts and a last-time string, copied from the "publishs", "replys" and
 * "lasttime" keys of a parsed JSON map; a null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class GroupMyNotesCount {

	public String lasttime;
	public int publishs;
	public int replys;
	public static GroupMyNotesCount getGroupMyNotesCount(Map<String,Object>paramsMap){
		GroupMyNotesCount groupMyNotesCount = null;
		
		if(paramsMap == null){
			return null;
		}else{
			groupMyNotesCount = new GroupMyNotesCount();
			groupMyNotesCount.lasttime = JsonParser.getStringFromMap(paramsMap, "lasttime");
			groupMyNotesCount.publishs = JsonParser.getIntFromMap(paramsMap, "publishs");
			groupMyNotesCount.replys = JsonParser.getIntFromMap(paramsMap, "replys");
		}
		
		return groupMyNotesCount;
	}
}
