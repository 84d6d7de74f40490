/*
 * Parses one page of vods: the paging numbers and the "t" string through JsonParser, and each map
 * under "vods" through Vod.getVod. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleGame {
	public int total;
	public int pages;
	public int current_page;
	public int size;
	public String t;
	public List<Vod> vods;

	public static SingleGame getSingleGame(Map<String, Object> map) {
		SingleGame game = null;
		if (map != null) {
			game = new SingleGame();
			game.total = JsonParser.getIntFromMap(map, "total");
			game.pages = JsonParser.getIntFromMap(map, "pages");
			game.current_page = JsonParser.getIntFromMap(map, "current_page");
			game.size = JsonParser.getIntFromMap(map, "size");
			game.t = JsonParser.getStringFromMap(map, "t");

			List<Map<String, Object>> mapVods = JsonParser.getMapsFromMap(map, "vods");
			// vods is created before the size check, so it is never null on a non-null result.
			// Results of Vod.getVod are added without a null filter.
			game.vods = new ArrayList<Vod>();
			if (mapVods != null && mapVods.size() > 0) {
				for (int i = 0; i < mapVods.size(); i++) {
					Vod vod = Vod.getVod(mapVods.get(i));
					game.vods.add(vod);
				}
			}

		}
		return game;
	}
}
