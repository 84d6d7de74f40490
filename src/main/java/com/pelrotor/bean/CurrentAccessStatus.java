/*
 * Maps the JSON access-status object into a CurrentAccessStatus with two guide flags, a list of
 * role strings and a nested MatchActions object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class CurrentAccessStatus {
    public MatchActions match_actions;
	public boolean show_enroll_guide;
	public boolean show_organizer_guide;
	public List<String> user_roles;
	
	public static CurrentAccessStatus getCurrentAccessStatus(Map<String, Object> map)
	{
		CurrentAccessStatus result = null;
		if(map != null)
		{
			result = new CurrentAccessStatus();
			// The nested "match_actions" map is extracted first and then handed to
			// MatchActions.getMatchActions, so that parser decides what a missing sub-object
			// becomes.
			result.match_actions = MatchActions.getMatchActions(JsonParser.getMapFromMap(map, "match_actions"));
			result.show_enroll_guide = JsonParser.getBooleanFromMap(map, "show_enroll_guide");
			result.show_organizer_guide = JsonParser.getBooleanFromMap(map, "show_organizer_guide");
			result.user_roles = JsonParser.getStringsFromMap(map, "user_roles");
		}
		return result;
	}
}
