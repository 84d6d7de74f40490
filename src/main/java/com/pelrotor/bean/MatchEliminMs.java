/*
 * Describes one stage of an elimination bracket parsed from a JSON map: its id, icon id and url,
 * title, the integer t, and the evs list built by MatchEliminVs.getMatchEliminVs. The three
 * constants name the values 0, 1 and 2 for standard elimination, champion match and third place.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchEliminMs {
    public static final int ELIMIN_MSTYPE_STANDARD = 0; //标准淘汰
    public static final int ELIMIN_MSTYPE_CHAMPION = 1; //冠军赛
    public static final int ELIMIN_MSTYPE_THIRD = 2; //第三名

    public List<MatchEliminVs> evs;
    public long icon;
    public String icon_url;
    public long id;
    public int t;
    public String title;

    public static MatchEliminMs getMatchEliminMs(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEliminMs matchEliminMs = new MatchEliminMs();

        // evs is set to an empty list before parsing, so it is non-null even when the evs key is
        // missing. Null results from the per-entry factory are dropped.
        matchEliminMs.evs = new ArrayList<MatchEliminVs >();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"evs");
        if(list != null){
            MatchEliminVs vs;
            for(int i = 0; i < list.size(); i++){
                vs = MatchEliminVs.getMatchEliminVs(list.get(i));
                if(vs != null){
                    matchEliminMs.evs.add(vs);
                }
            }
        }

        matchEliminMs.icon = JsonParser.getLongFromMap(map,"icon");
        matchEliminMs.icon_url = JsonParser.getStringFromMap(map,"icon_url");
        matchEliminMs.id = JsonParser.getLongFromMap(map,"id");
        matchEliminMs.t = JsonParser.getIntFromMap(map,"t");
        matchEliminMs.title = JsonParser.getStringFromMap(map,"title");

        return matchEliminMs;
    }
}
