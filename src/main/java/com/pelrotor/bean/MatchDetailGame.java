/*
 * Turns one parsed JSON map into a game record holding its name, numeric id and url. It returns
 * null when the map itself is null, so callers can tell an absent game object from a present one.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 游戏门户
 */
public class MatchDetailGame {
    public String name;
    public long id;
    public String url;

    public static MatchDetailGame getMatchDetailGame(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchDetailGame game = new MatchDetailGame();

        game.name = JsonParser.getStringFromMap(map,"name");
        game.id = JsonParser.getLongFromMap(map,"id");
        game.url = JsonParser.getStringFromMap(map,"url");

        return game;
    }
}
