/*
 * Parses one page of a paged dynamics listing. It reads the page and pages numbers, page_count and
 * count, plus the data array, whose elements are each handed to MatchDynamic.getMatchDynamic.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//{"page":1,"pages":18,"page_count":1,"count":18,"data":[{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{}]}
public class MatchDynamics {
    public int page;
    public int pages;
    public int page_count;
    public int count;
    public List<MatchDynamic> data;

    public static MatchDynamics getMatchDynamics(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchDynamics dynamics = new MatchDynamics();

        dynamics.page = JsonParser.getIntFromMap(map,"page");
        dynamics.pages = JsonParser.getIntFromMap(map,"pages");
        dynamics.page_count = JsonParser.getIntFromMap(map,"page_count");
        dynamics.count = JsonParser.getIntFromMap(map,"count");
        // data is always a fresh list for a non-null map, so callers can iterate it even when the
        // data key is absent or empty. Entries for which the factory returns null are skipped, so
        // data.size() can be smaller than the source array.
        dynamics.data = new ArrayList<MatchDynamic>();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"data");
        if(list != null && list.size() != 0) {
            MatchDynamic matchDynamic;
            for (int i = 0 ; i < list.size(); i++) {
                matchDynamic = MatchDynamic.getMatchDynamic(list.get(i));
                if(matchDynamic != null) {
                    dynamics.data.add(matchDynamic);
                }
            }
        }

        return dynamics;
    }
}
