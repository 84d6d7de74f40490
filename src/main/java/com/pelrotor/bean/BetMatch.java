/*
 * Turns one decoded JSON object, held as a map, into a bet match record with its id, image, title
 * and subtitle. BetMatchs and BetModel both call getBetMatch for their nested match entries, and
 * it returns null only for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class BetMatch {

	public int can_wagers;
	//内容id
	public String id;
	//图片id
	public String img_id;
	//图片地址
	public String img_url;
	//标签
	public String subtitle;
	//标题
	public String title;
	
	/**
	 * getBetMatch never reads these two flags from the map, so both start false and change only
	 * when other code sets them.
	 */
	public boolean isLoad = false;
	
	public boolean isOpen = false;
	
	/**
	 * getBetMatch does not fill this list, so it stays null until a caller assigns it.
	 */
	public List<BetCompletetion>betCompletetions;
	
	public static BetMatch getBetMatch(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		BetMatch betMatch = new BetMatch();
		betMatch.can_wagers = JsonParser.getIntFromMap(map, "can_wagers");
		betMatch.id = JsonParser.getStringFromMap(map, "id");
		betMatch.img_id = JsonParser.getStringFromMap(map, "img_id");
		betMatch.img_url = JsonParser.getStringFromMap(map, "img_url");
		betMatch.subtitle = JsonParser.getStringFromMap(map, "subtitle");
		betMatch.title = JsonParser.getStringFromMap(map, "title");
		
		return betMatch;
	}
}
