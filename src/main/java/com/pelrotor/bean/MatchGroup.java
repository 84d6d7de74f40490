/*
 * Parses one group: its id, its title, and the players list built from the players array through
 * MatchGroupPlayer.getMatchGroupPlayer. is_choose is not part of the JSON and starts false for
 * callers to set.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分组
 */
public class MatchGroup {
    public long id;
    public List<MatchGroupPlayer> players;
    public String title;

    public boolean is_choose = false;

    public static MatchGroup getMatchGroup(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchGroup group = new MatchGroup();

        group.id = JsonParser.getLongFromMap(map,"id");
        // players is always a new list, possibly empty, and elements parsed to null are skipped.
        group.players = new ArrayList<MatchGroupPlayer >();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"players");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                MatchGroupPlayer player = MatchGroupPlayer.getMatchGroupPlayer(list.get(i));
                if(player != null){
                    group.players.add(player);
                }
            }
        }
        group.title = JsonParser.getStringFromMap(map,"title");


        return group;
    }
}
