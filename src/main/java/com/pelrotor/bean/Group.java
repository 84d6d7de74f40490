/*
 * Builds a Group, a team record, from a parsed JSON map. Scalar fields are copied directly, the
 * "games" array becomes a list of Game objects through Game.getGame, and the "ofmember" sub-map
 * becomes a SimpleMember. The constants name the status, type and belong codes, but getGroup
 * stores the raw numbers without checking them against the constants.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 战队域
 * @@belong int/1
 * @@bgimg_id str
 * @@bgimg_url str
 * @@city str
 * @@country str
 * @@create_friendtime str
 * @@create_time str
 * @@description str
 * @@end_time str
 * @@games Games array
 * @@id str
 * @@img_id str
 * @@img_url str
 * @@is_joined bool [optional]
 * @@lati_tude str
 * @@longi_tude str
 * @@member_count int
 * @@min_users int
 * @@name str
 * @@ofmember SimpleMember member[optional]
 * @@ofuid int/1, 
 * @@recommend bool
 * @@remain_seconds int
 * @@start_time str
 * @@status int
 * @@thread_count int
 * @@type int
 * @@vitality int
 */
public class Group {
	/**
	 * These are the codes for the status field. getGroup copies status as sent, so a value outside
	 * 1 to 4 is kept unchanged.
	 */
	public static final int GROUP_STATUS_OPENING 	= 1;
	public static final int GROUP_STATUS_RECRUITING = 2;
	public static final int GROUP_STATUS_LOWMEMBER 	= 3;
	public static final int GROUP_STATUS_CLOSED 	= 4;
	
	public static final int GROUP_TYPE_NORMAL 	= 1;
	/**
	 * These are the codes for the belong field; per its comment, 10 marks an official team.
	 */
	public static final int GROUP_BELONG_MEMBER 	= 1;
	public static final int GROUP_BELONG_OFFICIAL 	= 10;//官方
	
	public int belong;
	public String bgimg_id;
	public String bgimg_url;
	public String city;
	public String country;
	public String create_friendtime;
	public String create_time;
	public String description;
	public String end_time;
	public List<Game> games;
	public String id;
	public String img_id;
	public String img_url;
	public Boolean is_joined;//是否是战队成员
	public String lati_tude;
	public String longi_tude;
	public int member_count;
	public int min_users;
	public String name;
	public int ofuid;

	/**
	 * ofmember is parsed from the "ofmember" sub-map through SimpleMember.getSimpleMember,
	 * separately from ofuid, which is read as a plain number. ofmember can be null even when ofuid
	 * is set.
	 */
	public SimpleMember ofmember;
	public boolean recommend;//推荐
	public int remain_seconds;//剩余时间
	public String start_time;
	public int status;//战队状态
	public int thread_count;
	public int type;
	public int vitality;
	
	public static Group getGroup(Map<String,Object>paramsMap){
		Group group = null;
		if(paramsMap == null){
			return null;			
		}else{
			group = new Group();
			group.belong = JsonParser.getIntFromMap(paramsMap, "belong");
			group.bgimg_id = JsonParser.getStringFromMap(paramsMap, "bgimg_id"); 
			group.bgimg_url = JsonParser.getStringFromMap(paramsMap, "bgimg_url");
			group.city = JsonParser.getStringFromMap(paramsMap, "city");
			group.country = JsonParser.getStringFromMap(paramsMap, "country");
			group.create_friendtime = JsonParser.getStringFromMap(paramsMap, "create_friendtime");
			group.create_time = JsonParser.getStringFromMap(paramsMap, "create_time");
			group.description = JsonParser.getStringFromMap(paramsMap, "description");
			group.end_time = JsonParser.getStringFromMap(paramsMap, "end_time");
			
			// games is created first, so it is an empty list rather than null when "games" is
			// missing. Entries for which getGame returns null are skipped, so the list can be
			// shorter than the JSON array.
			group.games = new ArrayList<Game>();
			List<Map<String,Object>> mapgames = JsonParser.getMapsFromMap(paramsMap, "games");
			if(mapgames!=null&&mapgames.size()>0){
				for(int i=0;i<mapgames.size();i++){
					Game tmpGame = Game.getGame(mapgames.get(i));
					if(tmpGame!=null)
						group.games.add(tmpGame);
				}
			}
			
			group.id = JsonParser.getStringFromMap(paramsMap, "id");
			group.img_id = JsonParser.getStringFromMap(paramsMap, "img_id");
			group.img_url = JsonParser.getStringFromMap(paramsMap, "img_url");
			group.is_joined=JsonParser.getBooleanFromMap(paramsMap, "is_joined");
			group.lati_tude = JsonParser.getStringFromMap(paramsMap, "lati_tude");
			group.longi_tude = JsonParser.getStringFromMap(paramsMap, "longi_tude");
			group.member_count = JsonParser.getIntFromMap(paramsMap, "member_count");
			group.min_users = JsonParser.getIntFromMap(paramsMap, "min_users");
			group.name = JsonParser.getStringFromMap(paramsMap, "name");
			// ofmember is null whenever getSimpleMember returns null for the sub-map, so check it
			// before reading member details.
			group.ofmember = SimpleMember.getSimpleMember(JsonParser.getMapFromMap(paramsMap, "ofmember"));
			group.ofuid = JsonParser.getIntFromMap(paramsMap, "ofuid");
			group.recommend = JsonParser.getBooleanFromMap(paramsMap, "recommend");
			group.remain_seconds = JsonParser.getIntFromMap(paramsMap, "remain_seconds");
			group.start_time = JsonParser.getStringFromMap(paramsMap, "start_time");
			group.status = JsonParser.getIntFromMap(paramsMap, "status");
			group.thread_count = JsonParser.getIntFromMap(paramsMap, "thread_count");
			group.type = JsonParser.getIntFromMap(paramsMap, "type");
			group.vitality = JsonParser.getIntFromMap(paramsMap, "vitality");			
		}
		return group;
		
	}
	
}
