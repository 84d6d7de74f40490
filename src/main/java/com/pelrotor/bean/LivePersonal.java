/*
 * Maps a decoded JSON object for a personal live room into a LivePersonal: scalar keys go through
 * JsonParser, "member" goes through Member.getMember, and each element of the "games" array goes
 * through Game.getGame.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LivePersonal {
	public String description;
	
	public List<Game> games;
	
	public String img_id;
	
	public String img_url;
	
	public int live_id;
	
	public Member member;
	
	public int onlines;
	
	public String stream_url;
	
	public String title;
	
	public int uid;
	
	public int status;
	
	public String rep_method;
	
	public String bb;
	
	public String share_url;
	
	/**
	 * Returns null for a null map. The order of the assignments does not matter, since each one
	 * reads its own key from the same map and none depends on an earlier field.
	 */
	public static LivePersonal getpPersonalLive(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		LivePersonal personalLive = new LivePersonal();
		
		personalLive.description = JsonParser.getStringFromMap(map, "description");
		
		// Created up front so games is never null after parsing, and it stays empty when "games"
		// is missing or empty. Entries for which Game.getGame returns null are skipped, so an
		// array of three maps where one parses to null leaves two games, in array order.
		personalLive.games = new ArrayList<Game>();
		
		List<Map<String, Object>> gamesMap = JsonParser.getMapsFromMap(map, "games");
		if ((gamesMap != null) && (gamesMap.size() > 0)) {
			for (int i = 0; i < gamesMap.size(); i++) {
				
				Game game = Game.getGame(gamesMap.get(i));
				
				//有数据才添加
				if (game != null) {
					personalLive.games.add(game);
				}
				
			}
		}
		
		personalLive.img_id = JsonParser.getStringFromMap(map, "img_id");
		personalLive.img_url = JsonParser.getStringFromMap(map, "img_url");
		personalLive.live_id = JsonParser.getIntFromMap(map, "live_id");
		personalLive.member = Member.getMember(JsonParser.getMapFromMap(map, "member"));
		personalLive.onlines = JsonParser.getIntFromMap(map, "onlines");
		personalLive.status = JsonParser.getIntFromMap(map, "status");
		personalLive.stream_url = JsonParser.getStringFromMap(map, "stream_url");
		personalLive.title = JsonParser.getStringFromMap(map, "title");
		personalLive.uid = JsonParser.getIntFromMap(map, "uid");
		personalLive.rep_method = JsonParser.getStringFromMap(map, "rep_method");
		personalLive.share_url = JsonParser.getStringFromMap(map, "share_url");
		
		return personalLive;
	}
}
