/*
 * Builds a StageActions from a parsed JSON map, taking the list of action strings under "actions"
 * and the stage index under "stage_idx"; a null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class StageActions {
	public int stage_idx;
	
	public List<String> actions;
	
	public static StageActions getStageActions(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		StageActions sa = new StageActions();
		sa.actions = JsonParser.getStringsFromMap(map, "actions");
		sa.stage_idx = JsonParser.getIntFromMap(map, "stage_idx");
		return sa;
	}
}
