/*
 * Maps one enrollment entry of a pairing from a JSON map, copying each key into the field of the
 * same name through JsonParser. MatchVs.getMatchVs calls getEnroll once per element of its
 * "enroll_list" array.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 对战中得参赛记录
 *
 */
public class MatchVsEnroll {
	
	/**
	 * Fields for both sides (a and b scores, uids and enroll ids) sit beside single-player fields
	 * such as uid, score and player_status in one record. getEnroll reads all of them whatever the
	 * map contains.
	 */
	public int a_score;
	public int b_score;
	public long enroll_id;
	public String avatar;
	public String enroll_status;
	public long enroll_uid_a;
	public long enroll_uid_b;
	public long enroll_id_a;
	public long enroll_id_b;
	public String full_name;
	public long uid;
	public String id_name;
	public long referee_id;
	public String vs_id;
	public String vs_status;
	public long winner;
	public String player_status;
	public int score;
	
	
	/**
	 * Returns null for a null map, which MatchVs uses to skip that element. No key is required; a
	 * missing key gets whatever JsonParser returns for it.
	 */
	public static MatchVsEnroll getEnroll(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MatchVsEnroll m = new MatchVsEnroll();
		m.a_score = JsonParser.getIntFromMap(result, "a_score");
		m.b_score = JsonParser.getIntFromMap(result, "b_score");
		m.enroll_id = JsonParser.getLongFromMap(result, "enroll_id");
		m.avatar = JsonParser.getStringFromMap(result, "avatar");
		m.enroll_status = JsonParser.getStringFromMap(result, "enroll_status");
		m.enroll_uid_a = JsonParser.getLongFromMap(result, "enroll_uid_a");
		m.enroll_uid_b = JsonParser.getLongFromMap(result, "enroll_uid_b");
		m.enroll_id_a = JsonParser.getLongFromMap(result, "enroll_id_a");
		m.enroll_id_b = JsonParser.getLongFromMap(result, "enroll_id_b");
		m.full_name = JsonParser.getStringFromMap(result, "full_name");
		m.uid = JsonParser.getLongFromMap(result, "uid");
		m.id_name = JsonParser.getStringFromMap(result, "id_name");
		m.referee_id = JsonParser.getLongFromMap(result, "referee_id");
		m.vs_id = JsonParser.getStringFromMap(result, "vs_id");
		m.vs_status = JsonParser.getStringFromMap(result, "vs_status");
		m.winner = JsonParser.getLongFromMap(result, "winner");
		m.player_status = JsonParser.getStringFromMap(result, "player_status");
		m.score = JsonParser.getIntFromMap(result, "score");
		return m;
	}

}
