/*
 * Builds a WzryZhsjn from a parsed JSON map: two skills come from the nested skill1 and skill2
 * objects, and game_id and content are copied as strings; a null map gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class WzryZhsjn {


	public String game_id; // 英雄id
	public Skill skill1;// 天赋技能1
	public Skill skill2;// 天赋技能2
	public String content;// 攻略内容
	/**
	 * editorNumber is not filled from the map, so it stays 0.
	 */
	public int editorNumber=0;

	public static WzryZhsjn getWzryZhsjn(Map<String, Object> map) {
		if (null == map)
			return null;

		WzryZhsjn wzryZhsjn = new WzryZhsjn();
		wzryZhsjn.skill1 = Skill.getSkill(JsonParser.getMapFromMap(map, "skill1"));
		wzryZhsjn.skill2 = Skill.getSkill(JsonParser.getMapFromMap(map, "skill2"));
		wzryZhsjn.game_id = JsonParser.getStringFromMap(map, "game_id");
		wzryZhsjn.content = JsonParser.getStringFromMap(map, "content");
	

		return wzryZhsjn;
	}

}
