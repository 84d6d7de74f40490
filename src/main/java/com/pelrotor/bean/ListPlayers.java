/*
 * Parses a player list from a JSON map, converting each element of the player_list array through
 * PlayerList.gePlayerList and dropping null results.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListPlayers {

    public List<PlayerList> player_list;

    public static ListPlayers getListPlayers(Map<String, Object> map) {
        ListPlayers listPlayers = null;
        if (map != null) {
            listPlayers = new ListPlayers();
            // Created before the array is read, so player_list is non-null on any returned object.
            // It stays empty when getMapsFromMap yields null or no elements.
            listPlayers.player_list = new ArrayList<PlayerList>();
            List<Map<String, Object>> player_list = JsonParser.getMapsFromMap(map, "player_list");
            if (player_list != null && player_list.size() > 0) {
                for (int i = 0; i < player_list.size(); i++) {
                    PlayerList playerList = PlayerList.gePlayerList(player_list.get(i));
                    if (playerList != null) {
                        listPlayers.player_list.add(playerList);
                    }
                }
            }
        }
        return listPlayers;
    }
}
