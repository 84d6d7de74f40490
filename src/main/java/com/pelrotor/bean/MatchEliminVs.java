/*
 * Links one elimination-stage entry to its match-up. It keeps its own id, the msid and vsid ids,
 * and the nested vs object, which MatchVsOld.getMatchVs parses from the vs sub-map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchEliminVs {
    public long id;
    public long msid;
    public MatchVsOld vs;
    public long vsid;

    public static MatchEliminVs getMatchEliminVs(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEliminVs vs = new MatchEliminVs();

        vs.id = JsonParser.getLongFromMap(map,"id");
        vs.msid = JsonParser.getLongFromMap(map,"msid");
        vs.vs = MatchVsOld.getMatchVs(JsonParser.getMapFromMap(map,"vs"));
        vs.vsid = JsonParser.getLongFromMap(map,"vsid");

        return vs;
    }
}
