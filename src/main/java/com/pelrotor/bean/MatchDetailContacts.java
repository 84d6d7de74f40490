/*
 * Builds a contacts record from one parsed JSON map. It copies the mobile number, QQ, QQ group and
 * the flag for whether players may see the organizer's mobile. A null map yields null instead of
 * an empty record.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * 联系方式
 */
public class MatchDetailContacts {
    public String mobile;
    public String qq;
    public String qqGroup;
    public boolean is_mobile_player_show;//是否允许选手查看主办方手机号

    public static MatchDetailContacts getMatchDetailContacts(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchDetailContacts contacts = new MatchDetailContacts();

        contacts.mobile = JsonParser.getStringFromMap(map,"mobile");
        contacts.qq = JsonParser.getStringFromMap(map,"qq");
        contacts.qqGroup = JsonParser.getStringFromMap(map,"qqGroup");
        contacts.is_mobile_player_show = JsonParser.getBooleanFromMap(map,"is_mobile_player_show");


        return contacts;
    }
}
