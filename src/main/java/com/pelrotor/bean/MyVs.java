/*
 * Maps one vs record from a parsed JSON map into MyVs, including the opponent's contact fields, a
 * list of GroupRank rows and a list of MyVsPlayer entries. Scalar fields come straight from
 * JsonParser. Each nested array is walked and converted element by element, and entries that
 * convert to null are dropped. The fields declared with initializers (rank, isResult, isEnd,
 * need_line, isPlayer, isReferee, isStart) are not read from the map, so a fresh object always
 * carries those defaults until callers change them.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyVs {
	public String  group_name; // 组名
		public String group_id;
		public String pattern_title;
		public int    pattern_seq;
		public int    round_seq;
		public int    vs_seq;
		public int    vs_index;
		public String opponent_avatar_url;
		public String opponent_full_name;
		public String opponent_id_name;
		public String opponent_phone;
		public String opponent_qq;
		public String opponent_wechat;
		public String pattern_index;
		public long   opponent_uid;
		public String score;
		public String vs_result;
		public String vs_id;
		public String vs_status;
		public List<GroupRank> group_rank_list;
		public List<MyVsPlayer>  players;
		public long match_id;//比赛ID
		public String opponent_nick_name;  //昵称
		public String opponent_user_name; //姓名
		public long  submit_uid; // 用于录结果用
		public String ranking_mode; //比赛模式
		public String rank = null; //对阵搞得名次
		public boolean isResult=false; //是否有比赛结果
		public boolean isEnd =false;
		public boolean need_line=false; //是否需要划线，小组赛
		public boolean isPlayer=true; //是否是参赛者
		public boolean isReferee=false;//是否被请求成裁判、
		public boolean isStart=false;//比赛开始

		public static MyVs getMyVs(Map<String, Object> map) {
			if (null == map)
				return null;
			MyVs myVs = new MyVs();
			myVs.group_name = JsonParser.getStringFromMap(map, "group_name");
			myVs.group_id = JsonParser.getStringFromMap(map, "group_id");
			myVs.opponent_avatar_url = JsonParser.getStringFromMap(map,"opponent_avatar_url");
			myVs.opponent_full_name= JsonParser.getStringFromMap(map, "opponent_full_name");
			myVs.opponent_id_name=  JsonParser.getStringFromMap(map, "opponent_id_name");
			myVs.opponent_phone= JsonParser.getStringFromMap(map, "opponent_phone");
			myVs.opponent_qq= JsonParser.getStringFromMap(map, "opponent_qq");
			myVs.opponent_uid= JsonParser.getLongFromMap(map, "opponent_uid");
			myVs.opponent_wechat= JsonParser.getStringFromMap(map, "opponent_wechat");
			myVs.pattern_index= JsonParser.getStringFromMap(map, "pattern_index");
			myVs.pattern_title= JsonParser.getStringFromMap(map, "pattern_title");
			// The sequence comes from "pattern_seq" when that key exists and from "patter_seq"
			// otherwise; for example, a map holding only "patter_seq": 2 gives pattern_seq 2, and
			// a map holding both keys uses the "pattern_seq" value.
			myVs.pattern_seq= JsonParser.getIntFromMap(map, map.containsKey("pattern_seq") ? "pattern_seq" : "patter_seq");
			myVs.round_seq= JsonParser.getIntFromMap(map, "round_seq");
			myVs.score= JsonParser.getStringFromMap(map, "score");
			myVs.vs_id= JsonParser.getStringFromMap(map, "vs_id");
			myVs.vs_result= JsonParser.getStringFromMap(map, "vs_result");
			myVs.vs_seq= JsonParser.getIntFromMap(map, "vs_seq");
			myVs.vs_index= JsonParser.getIntFromMap(map, "vs_index");
			myVs.vs_status= JsonParser.getStringFromMap(map, "vs_status");
			myVs.match_id= JsonParser.getLongFromMap(map, "match_id");
			myVs.opponent_nick_name= JsonParser.getStringFromMap(map, "opponent_nick_name");
			myVs.opponent_user_name=JsonParser.getStringFromMap(map, "opponent_user_name");
			myVs.submit_uid=JsonParser.getLongFromMap(map, "submit_uid");
			// The list is created before parsing, so group_rank_list is never null, even when
			// "group_rank_list" is missing or empty.
			myVs.group_rank_list = new ArrayList<GroupRank>();
			 List<Map<String, Object>>mapgroupranklist = JsonParser.getMapsFromMap(map, "group_rank_list");
			 
			 if (null != mapgroupranklist && mapgroupranklist.size() > 0) {
					for (int i = 0; i < mapgroupranklist.size(); i++) {
						GroupRank groupRank = GroupRank.getGroupRank(mapgroupranklist.get(i));
						if (null != groupRank)
						myVs.group_rank_list.add(groupRank);
					}
				}
			 
			 // players follows the same rule: it is an empty list when "players" is absent, and
			 // null results from MyVsPlayer.getMyVsPlayer are left out, so the list can be shorter
			 // than the array.
			 myVs.players = new  ArrayList<MyVsPlayer>();
			 List<Map<String, Object>>maps=JsonParser.getMapsFromMap(map, "players");
			 if(null!=maps&&maps.size()>0){
				 for(int i=0;i<maps.size();i++){
					 MyVsPlayer player=MyVsPlayer.getMyVsPlayer(maps.get(i));
					 if(null!=player)
						 myVs.players.add(player);
				 }
			 }
			 // ranking_mode is read last, but it depends on nothing above it; the order of these
			 // assignments carries no meaning.
			 myVs.ranking_mode=JsonParser.getStringFromMap(map, "ranking_mode");

			return myVs;
		}

}
