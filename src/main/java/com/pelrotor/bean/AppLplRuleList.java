/*
 * Top of the rules tree: turns the "lpl_rules" array of a JSON map into AppLplType objects through
 * AppLplType.getAppLplType and drops null results. lpl_rules is a non-null list whenever the map
 * is non-null, so callers can iterate it without a check.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppLplRuleList {
	public List<AppLplType> lpl_rules;
	public static AppLplRuleList getAppLplRuleList(Map<String, Object> map){
		if(map==null){
			return null;
		}
		AppLplRuleList appLplRuleList =new AppLplRuleList();
		appLplRuleList.lpl_rules = new ArrayList<AppLplType>();
		List<Map<String, Object>> datas=JsonParser.getMapsFromMap(map, "lpl_rules");
		if(datas!=null&&datas.size()>0){
			for(int i=0;i<datas.size();i++){
				AppLplType appLplType=AppLplType.getAppLplType(datas.get(i));
				if(appLplType==null){
					continue;
				}
				appLplRuleList.lpl_rules.add(appLplType);

			}
		}
		return appLplRuleList;
		
	}
}
