/*
 * Maps one skill from a parsed JSON map, reading cooldown, cost, description, id, name, url and
 * categorys as strings via JsonParser; Skills builds its list from these. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Skill {

	public String coolDown;
	public String cost;
	public String description;
	public String game_id;
	public String skill_id;
	public String skill_name;
	public String skill_url;
	public String categorys;
	/**
	 * isEmpty starts true and getSkill never assigns it, so every skill built here keeps true
	 * unless a caller changes it.
	 */
	public boolean isEmpty = true;
	
	
	public static Skill getSkill(Map<String, Object> map) {
		Skill skill = null;
		if (map != null) {
			skill = new Skill();
			skill.coolDown = JsonParser.getStringFromMap(map, "coolDown");
			skill.cost = JsonParser.getStringFromMap(map, "cost");
			skill.description = JsonParser.getStringFromMap(map, "description");
			skill.skill_id = JsonParser.getStringFromMap(map, "skill_id");
			skill.skill_name = JsonParser.getStringFromMap(map, "skill_name");
			skill.skill_url = JsonParser.getStringFromMap(map, "skill_url");
			skill.categorys = JsonParser.getStringFromMap(map, "categorys");
		}
		return skill;
	}

}
