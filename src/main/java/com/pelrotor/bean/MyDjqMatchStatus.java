/*
 * Converts a match status message from a JSON map. It carries a role list, a referee-task flag, a
 * countdown, a denial reason, a handled flag, stage details, an enrollment count and a reward.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class MyDjqMatchStatus {
	
	public List<String> role;
	/** 是否是裁判任务消息**/
	public boolean is_referee_msg;
	/** 当前倒计时**/
	public String current_countdown;
	/** 拒绝原因**/
	public String deny_reason;
	/**
	 * matchId is the only camel-case key in this class and is read from "matchId".
	 */
	public long matchId;
	/** 是否处理**/
	public boolean is_handle;
	/** 阶段名称**/
	public String stage_name;
	/** 阶段是否在进行中**/
	public boolean stage_run_status;
	/** 阶段编号**/
	public int stage_no;
	/** 比赛参赛人数**/
	public int enroll_count;
	/** 奖励**/
	public String total_reward; 
	
	
	
	
	/**
	 * Returns null for a null map. role comes from getStringsFromMap on the key "role".
	 */
	public static MyDjqMatchStatus getMyDjqMatchStatus(Map<String, Object> result){
		if(result == null){
			return null;
		}
		
		MyDjqMatchStatus s = new MyDjqMatchStatus();
		s.matchId = JsonParser.getLongFromMap(result, "matchId");
		s.role = JsonParser.getStringsFromMap(result, "role");
		s.is_referee_msg = JsonParser.getBooleanFromMap(result, "is_referee_msg");
		// current_countdown and total_reward are kept as strings, so no numeric conversion happens
		// here.
		s.current_countdown = JsonParser.getStringFromMap(result, "current_countdown");
		s.deny_reason = JsonParser.getStringFromMap(result, "deny_reason");
		s.is_handle = JsonParser.getBooleanFromMap(result, "is_handle");
		s.stage_name = JsonParser.getStringFromMap(result, "stage_name");
		s.stage_run_status = JsonParser.getBooleanFromMap(result, "stage_run_status");
		s.stage_no = JsonParser.getIntFromMap(result, "stage_no");
		s.enroll_count = JsonParser.getIntFromMap(result, "enroll_count");
		s.total_reward = JsonParser.getStringFromMap(result, "total_reward");
		return s;
		
	}

	
	
	
}
