/*
 * Converts one match pairing from a parsed JSON map into a MatchVs. Scalar fields are filled
 * through JsonParser. Three child lists are built by passing each nested map to
 * MatchVsEnroll.getEnroll, MatchVsScore.getMatchVsScore and MatchVsImg.getMatchVsImg. The nested
 * rule map goes to Rule.getRule. The status and role strings are declared as public statics and
 * are never read inside this class.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchVs {
	
	/**
	 * Status names. None of them is compared with vs_status here, so vs_status holds whatever
	 * string the map carried.
	 */
	public static String STATUS_INIT = "INIT";
	public static String STATUS_CREATE = "CREATE";
	public static String STATUS_AWAIT_CONFIRM = "AWAIT_CONFIRM";
	public static String STATUS_AWAIT_SUBMIT = "AWAIT_SUBMIT";
	public static String STATUS_ARBITRATION = "ARBITRATION";
	public static String STATUS_FINISH = "FINISH";
	public static String STATUS_WAIVE = "WAIVE";
	public static String STATUS_CANCEL = "CANCEL";
	
	
	public static String USER_ROLE_PLAYER = "Player";
	public static String USER_ROLE_REFEREE = "Referee";
	public static String USER_ROLE_VISITOR = "Visitor";
	public static String USER_ROLE_ORGANIZER = "Organizer";
	
	/**
	 * Read from the key "role_list", not "user_role".
	 */
	public List<String> user_role;
	public boolean is_player_referee;
	public boolean appoint_referee;
	
	
	/**
	 * After getMatchVs these three lists are never null. Each is created empty before its key is
	 * read, so a missing or empty array yields an empty list.
	 */
	public List<MatchVsEnroll> enroll_list;
	public List<MatchVsScore> score_list;
	public List<MatchVsImg> img_list;
	
	
	public long uid;
	public long vs_countdown;
	public int vs_life_cycle;
	public int vs_confirm_ttl;
	public int vs_time;
	
	/** 开始时间**/
	public long start_time;
	
	
	/** 比赛状态**/
	public String vs_status;
	/** 样式名**/
	public String pattern_title;
	/** 阶段**/
	public String pattern_index;
	/** 组名**/
	public String group_name;
	/** 轮数**/
	public int round_seq;
	public int vs_seq;
	/** 编号**/
	public int vs_index;
	
	public Rule rule;
	
	
	/**
	 * Returns null only for a null map. Otherwise every instance field is assigned from its key,
	 * in the order shown.
	 */
	public static MatchVs getMatchVs(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MatchVs m = new MatchVs();
		
		m.user_role = JsonParser.getStringsFromMap(result, "role_list");
		m.is_player_referee = JsonParser.getBooleanFromMap(result, "is_player_referee");
		m.appoint_referee = JsonParser.getBooleanFromMap(result, "appoint_referee");
		
		m.enroll_list = new ArrayList<MatchVsEnroll>();
		List<Map<String, Object>> list = JsonParser.getMapsFromMap(result, "enroll_list");
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				// A null element in the array makes getEnroll return null, and that element is
				// dropped. So enroll_list can be shorter than the JSON array: three maps with one
				// null give two entries.
				MatchVsEnroll enroll = MatchVsEnroll.getEnroll(list.get(i));
				if(enroll != null){
					m.enroll_list.add(enroll);
				}
			}
		}
		
		m.score_list = new ArrayList<MatchVsScore>();
		List<Map<String, Object>> list2 = JsonParser.getMapsFromMap(result, "score_list");
		if(list2 != null && list2.size() > 0){
			for (int i = 0; i < list2.size(); i++) {
				MatchVsScore score = MatchVsScore.getMatchVsScore(list2.get(i));
				if(score != null){
					m.score_list.add(score);
				}
			}
		}
		
		m.img_list = new ArrayList<MatchVsImg>();
		List<Map<String, Object>> list3 = JsonParser.getMapsFromMap(result, "img_list");
		if(list3 != null && list3.size() > 0){
			for (int i = 0; i < list3.size(); i++) {
				MatchVsImg img = MatchVsImg.getMatchVsImg(list3.get(i));
				if(img != null){
					m.img_list.add(img);
				}
			}
		}
		
		m.uid = JsonParser.getLongFromMap(result, "uid");
		m.vs_countdown = JsonParser.getLongFromMap(result, "vs_countdown");
		m.vs_life_cycle = JsonParser.getIntFromMap(result, "vs_life_cycle");
		m.vs_confirm_ttl = JsonParser.getIntFromMap(result, "vs_confirm_ttl");
		m.vs_time = JsonParser.getIntFromMap(result, "vs_time");
		// start_time uses getTimeFromMap2 rather than getLongFromMap, so its conversion follows
		// that helper's rules.
		m.start_time = JsonParser.getTimeFromMap2(result, "start_time");
		m.vs_status = JsonParser.getStringFromMap(result, "vs_status");
		
		m.pattern_title = JsonParser.getStringFromMap(result, "pattern_title");
		m.pattern_index = JsonParser.getStringFromMap(result, "pattern_index");
		m.group_name = JsonParser.getStringFromMap(result, "group_name");
		m.round_seq = JsonParser.getIntFromMap(result, "round_seq");
		m.vs_seq = JsonParser.getIntFromMap(result, "vs_seq");
		m.vs_index = JsonParser.getIntFromMap(result, "vs_index");
		m.rule = Rule.getRule(JsonParser.getMapFromMap(result, "rule"));
		
		
		return m;
		
	}
	
	

}
