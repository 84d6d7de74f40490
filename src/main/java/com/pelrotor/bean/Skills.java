/*
 * Parses a game's skill set: maps under "categorys" become Category objects and maps under
 * "skills" become Skill objects, with game_id read in between. Both lists are always created on a
 * non-null result and stay empty when JsonParser gives null or no maps. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Skills {

	public List<Category> categorys;
	public String game_id;
	public List<Skill> skills;

	public static Skills getSkills(Map<String, Object> map) {
		Skills skills = null;
		if (map != null) {
			skills = new Skills();
			skills.categorys = new ArrayList<Category>();
			List<Map<String, Object>> categroys = JsonParser.getMapsFromMap(map, "categorys");
			if (categroys != null && categroys.size() > 0) {
				for (int i = 0; i < categroys.size(); i++) {
					Category category = Category.getCategory(categroys.get(i));
					// A null from a factory is skipped, so each list can be shorter than its JSON
					// array; getSkill returns null only for a null element map.
					if (category != null) {
						skills.categorys.add(category);
					}
				}
			}
			skills.game_id = JsonParser.getStringFromMap(map, "game_id");
			skills.skills = new ArrayList<Skill>();
			List<Map<String, Object>> skillsList = JsonParser.getMapsFromMap(map, "skills");
			if (skillsList != null && skillsList.size() > 0) {
				for (int i = 0; i < skillsList.size(); i++) {
					Skill skill = Skill.getSkill(skillsList.get(i));
					if (skill != null) {
						skills.skills.add(skill);
					}
				}
			}
		}
		return skills;
	}

}
