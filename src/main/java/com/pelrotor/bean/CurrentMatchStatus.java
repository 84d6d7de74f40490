/*
 * Turns the JSON status of a match into a CurrentMatchStatus: scalar stage and enrolment fields
 * are copied directly, and the "ranking_group" array is converted element by element into
 * RankingGroup1d5 objects.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrentMatchStatus {

	public int enroll_count;
	public boolean is_show_rank_as_group;
	public List<RankingGroup1d5> ranking_group;
	public String stage_name;
	public int stage_no;
	public boolean stage_run_status;
	public String status;
	public int status_no;
	
	public static CurrentMatchStatus getCurrentMatchStatus(Map<String, Object> map)
	{
		CurrentMatchStatus result = null;
		if(map != null)
		{
			result = new CurrentMatchStatus();
			result.enroll_count = JsonParser.getIntFromMap(map, "enroll_count");
			result.is_show_rank_as_group = JsonParser.getBooleanFromMap(map, "is_show_rank_as_group");
			
			//RankingGroup1d5
			result.ranking_group = new ArrayList<RankingGroup1d5>();
			List<Map<String, Object>> rgs = JsonParser.getMapsFromMap(map, "ranking_group");
			if(rgs != null && rgs.size()>0)
			{
				for(int i = 0;i < rgs.size();i++)
				{
					// Elements that RankingGroup1d5 turns into null are dropped, so the list keeps
					// input order but can be shorter than the JSON array; for example three maps
					// with the second parsing to null give two entries.
					RankingGroup1d5 rg = RankingGroup1d5.getRankingGroup1d5(rgs.get(i), true);
					if(rg != null)
					{
						result.ranking_group.add(rg);
					}
				}
			}
			
			result.stage_name = JsonParser.getStringFromMap(map, "stage_name");
			result.stage_no = JsonParser.getIntFromMap(map, "stage_no");
			result.stage_run_status = JsonParser.getBooleanFromMap(map, "stage_run_status");
			result.status = JsonParser.getStringFromMap(map, "status");
			result.status_no = JsonParser.getIntFromMap(map, "status_no");
		}
		return result;
	}
}
