/*
 * Parses a game's hero catalogue from a JSON map into two lists, categories via
 * Category.getCategory and heroes via Hero.getHero, plus the game_id string. Each list is created
 * before its array is read, and null entries are dropped, so both lists are non-null on any
 * returned object. Returns null only for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Heros {
    public List<Category> categorys;
    public String game_id;
    public List<Hero> heros;

    public static Heros getHeros(Map<String, Object> map) {
        Heros heros = null;
        if (map != null) {
            heros = new Heros();
            heros.categorys = new ArrayList<Category>();
            List<Map<String, Object>> categroys = JsonParser.getMapsFromMap(map, "categorys");
            if (categroys != null && categroys.size() > 0) {
                for (int i = 0; i < categroys.size(); i++) {
                    Category category = Category.getCategory(categroys.get(i));
                    if (category != null) {
                        heros.categorys.add(category);
                    }
                }
            }
            heros.game_id = JsonParser.getStringFromMap(map, "game_id");
            heros.heros = new ArrayList<Hero>();
            List<Map<String, Object>> herosList = JsonParser.getMapsFromMap(map, "heros");
            if (herosList != null && herosList.size() > 0) {
                for (int i = 0; i < herosList.size(); i++) {
                    // Each element goes through Hero.getHero, which also builds that hero's own
                    // skills list.
                    Hero hero = Hero.getHero(herosList.get(i));
                    if (hero != null) {
                        heros.heros.add(hero);
                    }
                }
            }
        }
        return heros;
    }

}
