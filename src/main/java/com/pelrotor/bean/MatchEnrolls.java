/*
 * Parses one page of an enrollment list: the count, page and page_count numbers, and page_list,
 * whose array elements are each converted with MatchEnroll.getEnroll.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//{"count":3,"page":1,"page_count":3,"page_list":[{},{},{}]}
public class MatchEnrolls {
    public int count;
    public int page;
    public int page_count;
    public List<MatchEnroll> page_list;

    public static MatchEnrolls getMatchEnrolls(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEnrolls enrolls = new MatchEnrolls();

        enrolls.count = JsonParser.getIntFromMap(map,"count");
        enrolls.page = JsonParser.getIntFromMap(map,"page");
        enrolls.page_count = JsonParser.getIntFromMap(map,"page_count");
        // page_list is created empty before parsing, so a missing or empty array leaves a non-null
        // empty list. Null results from getEnroll are skipped, so page_list can hold fewer items
        // than the array.
        enrolls.page_list = new ArrayList<MatchEnroll>();

        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"page_list");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                MatchEnroll enroll = MatchEnroll.getEnroll(list.get(i));
                if(enroll != null){
                    enrolls.page_list.add(enroll);
                }
            }
        }

        return enrolls;
    }
}
