/*
 * Maps one parsed JSON object describing a match organizer onto public fields: avatar and
 * title-icon urls, country id, level, mobile, nickname, slogan, title and user id. A null map
 * gives null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 主办方
 */
public class MatchDetailOrganizer {
    public String avatar_url; //头像url
    public int country_id;
    public int level;
    public String mobile;
    public String nick_name; //用户昵称
    public String slogan; //用户自定义宣言
    public String title; //称号
    public String title_url; //称号图标url
    public long uid; //用户id

    /**
     * Each field is read by its own key through JsonParser, so a missing key touches only that
     * field. uid is read as a long, while country_id and level are read as int.
     */
    public static MatchDetailOrganizer getMatchDetailOrganizer(Map<String,Object> map){
        if(map == null){
            return null;
        }
        MatchDetailOrganizer organizer = new MatchDetailOrganizer();

        organizer.avatar_url = JsonParser.getStringFromMap(map,"avatar_url");
        organizer.country_id = JsonParser.getIntFromMap(map,"country_id");
        organizer.level = JsonParser.getIntFromMap(map,"level");
        organizer.mobile = JsonParser.getStringFromMap(map,"mobile");
        organizer.nick_name = JsonParser.getStringFromMap(map,"nick_name");
        organizer.slogan = JsonParser.getStringFromMap(map,"slogan");
        organizer.title = JsonParser.getStringFromMap(map,"title");
        organizer.title_url = JsonParser.getStringFromMap(map,"title_url");
        organizer.uid = JsonParser.getLongFromMap(map,"uid");

        return organizer;
    }
}
