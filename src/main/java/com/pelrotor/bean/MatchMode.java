/*
 * Builds a MatchMode from a parsed JSON map, turning the "elimins", "groups" and "recents" arrays
 * into typed lists through each element class's own factory and copying the scalar fields
 * directly. A null map yields null rather than an empty object. On a returned object the three
 * lists are always fresh, non-null lists, so callers can iterate them without checks, and any
 * element whose factory returns null is dropped. Once the groups are parsed, the first one is
 * flagged as chosen.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchMode {
	/**
	 * Possible values of mode_type; getMatchRace copies the number from the map as given and does
	 * not check it against these.
	 */
	public static final int MODE_TYPE_GROUP = 1;
	public static final int MODE_TYPE_RECENT = 2;
	public static final int MODE_TYPE_ELIMIN = 3;

	/**
	 * Not read from the map, so every parsed instance starts out false and only other code can
	 * change it.
	 */
	public boolean allrecents_show = false;
	public List<MatchEliminMs> elimins;
	public List<MatchGroup> groups;
	public long id;
	public boolean is_webview;
	public long match_id;
	public int mode_type;
	public List<MatchRecent> recents;
	public String title;
	public String web_url;

	public static MatchMode getMatchRace(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchMode res = new MatchMode();

		// The list is created before the lookup so that a missing or empty array leaves an empty
		// list, never null; for example, two elements where the second factory call returns null
		// give a one-element list.
		res.elimins = new ArrayList();
		List<Map<String, Object>> _elimins = JsonParser.getMapsFromMap(map, "elimins");
		if (_elimins != null && _elimins.size() > 0) {
			for (int i = 0; i < _elimins.size(); i++) {
				MatchEliminMs _elimin = MatchEliminMs.getMatchEliminMs(_elimins.get(i));
				if (_elimin != null) {
					res.elimins.add(_elimin);
				}
			}
		}
		res.groups = new ArrayList();
		List<Map<String, Object>> _groups = JsonParser.getMapsFromMap(map, "groups");
		if (_groups != null && _groups.size() > 0) {
			for (int i = 0; i < _groups.size(); i++) {
				MatchGroup _group = MatchGroup.getMatchGroup(_groups.get(i));
				if (_group != null) {
					res.groups.add(_group);
				}
			}
		}
		// the first group starts out selected
		if (res.groups != null && res.groups.size() > 0) {
			res.groups.get(0).is_choose = true;
		}

		res.id = JsonParser.getLongFromMap(map, "id");
		res.is_webview = JsonParser.getBooleanFromMap(map, "is_webview");
		res.match_id = JsonParser.getLongFromMap(map, "match_id");
		res.mode_type = JsonParser.getIntFromMap(map, "mode_type");

		res.recents = new ArrayList();
		List<Map<String, Object>> _recents = JsonParser.getMapsFromMap(map, "recents");
		if (_recents != null && _recents.size() > 0) {
			for (int i = 0; i < _recents.size(); i++) {
				MatchRecent _recent = MatchRecent.getMatchRecent(_recents.get(i));
				if (_recent != null) {
					res.recents.add(_recent);
				}
			}
		}
		res.title = JsonParser.getStringFromMap(map, "title");
		res.web_url = JsonParser.getStringFromMap(map, "web_url");

		return res;
	}
}
