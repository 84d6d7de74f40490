/*
 * Parses a match's list of patterns, passing each pattern map to VsPattern.getVsPattern together
 * with a flag that marks whether it is the final one.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VsPatterns {
	public long match_id;
	public int pattern_count;
	public List<VsPattern> pattern_list;
	
	public static VsPatterns getVsPatterns(Map<String, Object> map){
		if (map == null){
			return null;
		}
		VsPatterns vsPatterns = new VsPatterns();
		vsPatterns.match_id = JsonParser.getLongFromMap(map, "match_id");
		vsPatterns.pattern_count = JsonParser.getIntFromMap(map, "pattern_count");
		vsPatterns.pattern_list = new ArrayList<VsPattern>();
		List<Map<String, Object>> pattern_list = JsonParser.getMapsFromMap(map, "pattern_list");
		if (pattern_list != null
				&& pattern_list.size() > 0){
			for (int i=0;i<pattern_list.size();i++){
				// isLast depends on the position in the raw map list, so if the final map is null
				// and gets skipped, no parsed pattern is flagged last and no round names are
				// applied.
				boolean isLast = false;
				if (i == pattern_list.size()-1){
					isLast = true;
				}
				VsPattern vsPattern = VsPattern.getVsPattern(pattern_list.get(i), isLast);
				if (vsPattern != null){
					vsPatterns.pattern_list.add(vsPattern);
				}
			}
		}
		return vsPatterns;
	}
}
