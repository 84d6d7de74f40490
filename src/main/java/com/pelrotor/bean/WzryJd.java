/*
 * Builds a WzryJd from a parsed JSON map. The flag, ids and content are copied by key, the main
 * and sub skills come from nested objects, and the jdsx array becomes a list of Skill objects.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WzryJd {

	public boolean lock_hero;// 是否锁定英雄
	public String game_id;// 英雄id
	public Skill main_skill;// 主天赋技能
	public Skill sub_skill;// 副天赋技能
	public String content;// 攻略内容
	public List<Skill> jdsx;// 加点顺序集合
	public String hero_id;//英雄id
	/**
	 * editorNumber is not read from the map and stays 0.
	 */
	public int editorNumber=0;

	public static WzryJd getWzryJd(Map<String, Object> map) {
		if (null == map)
			return null;

		WzryJd wzryJd = new WzryJd();
		wzryJd.lock_hero = JsonParser.getBooleanFromMap(map, "lock_hero");
		wzryJd.main_skill = Skill.getSkill(JsonParser.getMapFromMap(map, "main_skill"));
		wzryJd.sub_skill = Skill.getSkill(JsonParser.getMapFromMap(map, "sub_skill"));
		wzryJd.content = JsonParser.getStringFromMap(map, "content");
		// The jdsx list is non-null whenever the map is. It follows the array order and skips null
		// Skill results, so an index in the list may not match the JSON index.
		wzryJd.jdsx = new ArrayList<Skill>();
		List<Map<String, Object>> maps = JsonParser.getMapsFromMap(map, "jdsx");
		if (null != maps && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				Skill s = Skill.getSkill(maps.get(i));
				if (null != s)
					wzryJd.jdsx.add(s);
			}
		}
		wzryJd.hero_id = JsonParser.getStringFromMap(map, "hero_id");
		wzryJd.game_id = JsonParser.getStringFromMap(map, "game_id");
		wzryJd.lock_hero = JsonParser.getBooleanFromMap(map, "lock_hero");

		return wzryJd;
	}

}
