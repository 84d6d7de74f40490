/*
 * Parses one rule: the is_lpl flag plus its "name_list" entries turned into AppLplName objects. It
 * sits between AppLplType and AppLplName, and each level fills its list through the next level's
 * static factory.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLplRule {
	public boolean is_lpl;
	public List<AppLplName> name_list;
	
	public static AppLplRule getAppLplRule(Map<String, Object> map){
		if(map==null){
			return null;
		}
		AppLplRule appLplRule = new AppLplRule();
		appLplRule.is_lpl=JsonParser.getBooleanFromMap(map, "is_lpl");
		// Created before parsing, so name_list is empty rather than null when the array is missing
		// or empty.
		appLplRule.name_list = new ArrayList<AppLplName>();
		List<Map<String, Object>> datas=JsonParser.getMapsFromMap(map, "name_list");
		if(datas!=null&&datas.size()>0){
			for(int i=0;i<datas.size();i++){
				AppLplName appLplName =AppLplName.getAppLplName(datas.get(i));
				if(appLplName==null){
					continue;
				}
				appLplRule.name_list.add(appLplName);

			}
		}
		return appLplRule;
	}
}
