/*
 * Describes one hero parsed from a JSON map. String fields are copied by key, and the skills array
 * is turned into Skill objects through Skill.getSkill, skipping null results. Besides the parsed
 * data, it carries a selection flag that is not read from the map and starts false; callers change
 * it with setSelect.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*hero:{//英雄
"categorys": String,//
"skills": [],// 技能
"hero_id": String,//
"hero_name": String,//
"hero_url": String//
"game_id": String//
} */
public class Hero {
    public String categorys;
    public List<Skill> skills;
    public String hero_id;
    public String hero_name;
    public String hero_url;
    public String game_id;

    public static Hero getHero(Map<String, Object> map) {
        Hero hero = null;
        if (map != null) {
            hero = new Hero();
            hero.categorys = JsonParser.getStringFromMap(map, "categorys");
            // The skills list exists even when the array is missing, so callers can iterate
            // without a null check.
            hero.skills = new ArrayList<Skill>();
            List<Map<String, Object>> skills = JsonParser.getMapsFromMap(map, "skills");
            if (skills != null && skills.size() > 0) {
                for (int i = 0; i < skills.size(); i++) {
                    Skill skill = Skill.getSkill(skills.get(i));
                    if (skill != null) {
                        hero.skills.add(skill);
                    }
                }
            }
            hero.hero_id = JsonParser.getStringFromMap(map, "hero_id");
            hero.hero_name = JsonParser.getStringFromMap(map, "hero_name");
            hero.hero_url = JsonParser.getStringFromMap(map, "hero_url");
            hero.game_id = JsonParser.getStringFromMap(map, "game_id");
        }
        return hero;
    }

    /**
     * UI state only. getHero never sets it, so every freshly parsed hero is unselected.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
