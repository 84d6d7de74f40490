/*
 * Parses one pattern with its list of VsGroup entries. When it is the last pattern of its list, it
 * then relabels its groups using the round names held in MainApplication.appLplRuleList. The
 * relabelling runs after every field is filled because it needs groups, rule_type and is_lpl. The
 * shared rule list is only read; only the groups' name fields are overwritten.
 */
package com.pelrotor.bean;

import cn.ralretix.android.MainApplication;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VsPattern {
	public int group_count;
	public List<VsGroup> groups;
	public String pattern_id;
	public int pattern_seq;
	public String pattern_title;
	public String rule_type;
	public boolean is_view;
	public boolean is_lpl;
	public boolean View_Vs_List_Stg;
	public int search_count;
	/**
	 * The caller supplies this flag, and VsPatterns sets it true only for the map at the final
	 * position of its list.
	 */
	public boolean isLast = false;
	

	public static VsPattern getVsPattern(Map<String, Object> map, boolean isLast){
		if (map == null){
			return null;
		}
		VsPattern vsPattern = new VsPattern();
		vsPattern.isLast = isLast;
		vsPattern.group_count = JsonParser.getIntFromMap(map, "group_count");
		vsPattern.groups = new ArrayList<VsGroup>();
		List<Map<String, Object>> groups = JsonParser.getMapsFromMap(map, "groups");
		if (groups != null
				&& groups.size() > 0){
			for (int i=0;i<groups.size();i++){
				VsGroup vsGroup = VsGroup.getVsGroup(groups.get(i));
				if (vsGroup != null){
					vsPattern.groups.add(vsGroup);
				}
			}
		}
		vsPattern.pattern_id = JsonParser.getStringFromMap(map, "pattern_id");
		vsPattern.pattern_seq = JsonParser.getIntFromMap(map, "pattern_seq");
		vsPattern.pattern_title = JsonParser.getStringFromMap(map, "pattern_title");
		vsPattern.rule_type = JsonParser.getStringFromMap(map, "rule_type");
		vsPattern.is_view = JsonParser.getBooleanFromMap(map, "is_view");
		vsPattern.is_lpl = JsonParser.getBooleanFromMap(map, "is_lpl");
		vsPattern.View_Vs_List_Stg = JsonParser.getBooleanFromMap(map, "View_Vs_List_Stg");
		vsPattern.search_count = JsonParser.getIntFromMap(map, "search_count");
		
		// For the last pattern, rename groups (counted from the end) using the configured round names
		if (vsPattern.isLast
				&& MainApplication.appLplRuleList != null
				&& MainApplication.appLplRuleList.lpl_rules != null
				&& MainApplication.appLplRuleList.lpl_rules.size() > 0){
			for (int i=0;i<MainApplication.appLplRuleList.lpl_rules.size();i++){
				AppLplType appLplType = MainApplication.appLplRuleList.lpl_rules.get(i);
				// A rule type matches only when its type equals this pattern's rule_type exactly;
				// equals is called on the rule's type, so a null rule_type on the pattern never
				// matches.
				if (appLplType != null
						&& appLplType.type != null
						&& appLplType.type.equals(vsPattern.rule_type)
						&& appLplType.rule_list != null
						&& appLplType.rule_list.size() > 0){
					for (int j=0;j<appLplType.rule_list.size();j++){
						AppLplRule appLplRule = appLplType.rule_list.get(j);
						// Within a matching type, only rules whose is_lpl equals the pattern's own
						// is_lpl flag are applied.
						if (appLplRule != null
								&& appLplRule.is_lpl == vsPattern.is_lpl
								&& appLplRule.name_list != null
								&& appLplRule.name_list.size() > 0){
							for (int k=0;k<appLplRule.name_list.size();k++){
								AppLplName appLplName = appLplRule.name_list.get(k);
								// round_seq counts from the end. With 4 groups, round_seq 1
								// renames index 3 and round_seq 4 renames index 0. round_seq 0
								// would give index 4 and round_seq 5 would give -1, so the two
								// bounds checks reject both. When several names target one index,
								// the one processed last wins.
								if (appLplName != null
										&& appLplName.round_name != null
										&& appLplName.round_name.length() > 0
										&& vsPattern.groups.size() - appLplName.round_seq >= 0
										&& vsPattern.groups.size() - appLplName.round_seq < vsPattern.groups.size()){
									vsPattern.groups.get(vsPattern.groups.size() - appLplName.round_seq).name = appLplName.round_name;
								}
							}
						}
					}
				}
			}
		}
		
		return vsPattern;
	}
}
