/*
 * Converts one parsed JSON map into a SubProgram, copying ids, the two sides' names, uids and
 * images, title, times and status flags one key at a time. The nested "game" object is handed to
 * Game.getGame, so game parsing lives in Game rather than here. A null map returns null, and
 * ischoose is never read from the map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class SubProgram {
	public String id;
	
	public int channel_id;  //channelID
	
	public int game_id;
	
	public int program_id;
	
	public Game game;
	
	public String vs1_name;
	
	public int vs1_uid;
	
	public String vs1_img_id;
	
	public String vs1_img_url;
	
	public String vs2_name;
	
	public int vs2_uid;
	
	public String vs2_img_id;
	
	public String vs2_img_url;
	
	public String title;
	
	public String img_id;
	
	public String img_url;
	
	public int t;
	
	public String start_time;
	
	public String end_time;
	
	public boolean is_living;
	
	public boolean is_expired;
	
	public boolean is_scribed;
	
	public boolean subscribe_locked;
	
	public String bet_cid;
	
	/**
	 * getSubProgram never sets this, so a freshly parsed object always starts false and only code
	 * outside the parser changes it; parsing the map again gives a new object with it false.
	 */
	public boolean ischoose; //自己维护，是否选择
	
	public static SubProgram getSubProgram(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		SubProgram sp = new SubProgram();
		sp.id = JsonParser.getStringFromMap(map, "id");
		sp.channel_id = JsonParser.getIntFromMap(map, "channel_id");
		sp.game_id = JsonParser.getIntFromMap(map, "game_id");
		sp.program_id = JsonParser.getIntFromMap(map, "program_id");
		// getMapFromMap pulls the nested object under "game" and Game.getGame turns it into a
		// Game; what lands here when the key is absent depends on those two methods.
		sp.game = Game.getGame(JsonParser.getMapFromMap(map, "game"));
		sp.vs1_name = JsonParser.getStringFromMap(map, "vs1_name");
		sp.vs1_uid = JsonParser.getIntFromMap(map, "vs1_uid");
		sp.vs1_img_id = JsonParser.getStringFromMap(map, "vs1_img_id");
		sp.vs1_img_url = JsonParser.getStringFromMap(map, "vs1_img_url");
		sp.vs2_name = JsonParser.getStringFromMap(map, "vs2_name");
		sp.vs2_uid = JsonParser.getIntFromMap(map, "vs2_uid");
		sp.vs2_img_id = JsonParser.getStringFromMap(map, "vs2_img_id");
		sp.vs2_img_url = JsonParser.getStringFromMap(map, "vs2_img_url");
		sp.title = JsonParser.getStringFromMap(map, "title");
		sp.img_id = JsonParser.getStringFromMap(map, "img_id");
		sp.img_url = JsonParser.getStringFromMap(map, "img_url");
		sp.t = JsonParser.getIntFromMap(map, "t");
		sp.start_time = JsonParser.getStringFromMap(map, "start_time");
		sp.end_time = JsonParser.getStringFromMap(map, "end_time");
		sp.is_living = JsonParser.getBooleanFromMap(map, "is_living");
		sp.is_expired = JsonParser.getBooleanFromMap(map, "is_expired");
		sp.is_scribed = JsonParser.getBooleanFromMap(map, "is_scribed");
		sp.subscribe_locked = JsonParser.getBooleanFromMap(map, "subscribe_locked");
		sp.bet_cid = JsonParser.getStringFromMap(map, "bet_cid");
		return sp;
	}
	
}
