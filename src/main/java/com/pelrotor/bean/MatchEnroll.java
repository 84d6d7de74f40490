/*
 * Holds one enrollment row from a paged enrollment list, parsed from a JSON map by getEnroll, and
 * offers a Base64 helper. ischoose is not read from JSON; it starts false for callers to set.
 */
package com.pelrotor.bean;

import android.util.Base64;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class MatchEnroll {
    public String full_name;
    public String country;
    public String mobile;
    public long country_id;
    public String id_name;
    public long enroll_id;
    public List<Map<String , Object>> attr_list;

    public boolean ischoose = false;

    public static MatchEnroll getEnroll(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEnroll enroll = new MatchEnroll();

        enroll.country = JsonParser.getStringFromMap(map,"country");
        enroll.country_id = JsonParser.getLongFromMap(map,"country_id");
        enroll.enroll_id = JsonParser.getLongFromMap(map,"enroll_id");
        enroll.mobile = JsonParser.getStringFromMap(map,"mobile");
        enroll.id_name = JsonParser.getStringFromMap(map,"id_name");
        enroll.full_name = JsonParser.getStringFromMap(map,"full_name");
        // attr_list keeps the raw maps from JsonParser rather than parsed objects.
        enroll.attr_list = JsonParser.getMapsFromMap(map,"attr_list");

        return enroll;
    }

    public static byte[] base64decode(String string) {
        byte[] bytes;
        // Any exception from Android's Base64 decoder, such as on malformed input, is swallowed
        // and an empty array is returned. Callers therefore cannot tell bad input from empty
        // input.
        try {
            bytes = Base64.decode(string, Base64.DEFAULT);
        } catch (Exception e) {
            bytes = new byte[0];
        }
        return bytes;
    }
}
