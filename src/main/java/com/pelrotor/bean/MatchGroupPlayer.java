/*
 * Parses one player's row inside a group: ids for the row, group and player, the wins, loses,
 * pings and points numbers, and the outlet flag. It also holds the nested player parsed by
 * MatchPlayer.getMatchPlayer and the vss list built with MatchVsOld.getMatchVs. show_xiangqing is
 * not read from JSON and starts false for callers to set.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchGroupPlayer {
    public boolean show_xiangqing = false; //显示和隐藏详情
    public long group_id;
    public long id;
    public int loses;
    public boolean outlet;
    public int pings;
    public MatchPlayer player;
    public long player_id;
    public int points;
    public List<MatchVsOld> vss;
    public int wins;

    public static MatchGroupPlayer getMatchGroupPlayer(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchGroupPlayer groupPlayer = new MatchGroupPlayer();

        groupPlayer.group_id = JsonParser.getLongFromMap(map,"group_id");
        groupPlayer.id = JsonParser.getLongFromMap(map,"id");
        groupPlayer.loses = JsonParser.getIntFromMap(map,"loses");
        groupPlayer.outlet = JsonParser.getBooleanFromMap(map,"outlet");
        groupPlayer.pings = JsonParser.getIntFromMap(map,"pings");
        groupPlayer.player = MatchPlayer.getMatchPlayer(JsonParser.getMapFromMap(map,"player"));
        groupPlayer.player_id = JsonParser.getLongFromMap(map,"player_id");
        groupPlayer.points = JsonParser.getIntFromMap(map,"points");

        // vss starts as an empty list, so it is never null after parsing. Null match-ups are
        // skipped, so its length can be below that of the vss array.
        groupPlayer.vss = new ArrayList<MatchVsOld >();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"vss");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                MatchVsOld matchVs = MatchVsOld.getMatchVs(list.get(i));
                if(matchVs != null){
                    groupPlayer.vss.add(matchVs);
                }
            }
        }

        groupPlayer.wins = JsonParser.getIntFromMap(map,"wins");



        return groupPlayer;
    }
}
