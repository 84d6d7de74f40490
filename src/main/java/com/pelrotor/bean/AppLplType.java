/*
 * Parses one typed group of rules: the "rule_list" array becomes AppLplRule objects with nulls
 * skipped, and type is read as a string.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLplType {
	public List<AppLplRule> rule_list;
	public String type;
	
	public static AppLplType getAppLplType(Map<String, Object> map){
		if(map==null){
			return null;
		}
		AppLplType appLplType= new AppLplType();
		appLplType.rule_list = new ArrayList<AppLplRule>();
		List<Map<String, Object>> datas=JsonParser.getMapsFromMap(map, "rule_list");
		if(datas!=null&&datas.size()>0){
			for(int i=0;i<datas.size();i++){
				AppLplRule appLplRule=AppLplRule.getAppLplRule(datas.get(i));
				if(appLplRule==null){
					continue;
				}
				appLplType.rule_list.add(appLplRule);

			}
		}
		// type does not depend on the list parse, so reading it after the loop does not change the
		// result.
		appLplType.type=JsonParser.getStringFromMap(map, "type");
		return appLplType;
	}
}
