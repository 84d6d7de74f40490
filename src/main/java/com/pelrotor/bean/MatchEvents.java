/*
 * Parses one page of match events for a user. It reads the uid, the paging numbers count, page,
 * pages and page_count, the unread number, and a timestamp read as a long. It also converts the
 * data array element by element with MatchEvent.getMatchEvent.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchEvents {
    public long uid;
    public int count;
    public int page_count;
    public int page;
    public int pages;
    public int unread;
    public long timestamp;
    public List<MatchEvent> data;

    public static MatchEvents getMatchEvents(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEvents events = new MatchEvents();

        events.uid = JsonParser.getLongFromMap(map,"uid");
        events.count = JsonParser.getIntFromMap(map,"count");
        events.page = JsonParser.getIntFromMap(map,"page");
        events.pages = JsonParser.getIntFromMap(map,"pages");
        events.page_count = JsonParser.getIntFromMap(map,"page_count");
        events.unread = JsonParser.getIntFromMap(map,"unread");
        events.timestamp = JsonParser.getLongFromMap(map,"timestamp");
        // data starts empty, so it is non-null for any non-null input map. Elements for which
        // getMatchEvent returns null are dropped, so data.size() may be less than the source array
        // length.
        events.data = new ArrayList<MatchEvent >();

        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"data");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                MatchEvent event = MatchEvent.getMatchEvent(list.get(i));
                if(event != null){
                    events.data.add(event);
                }
            }
        }

        return events;
    }
}
