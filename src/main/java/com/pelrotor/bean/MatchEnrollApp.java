/*
 * Parses one user's detailed enrollment in one match from a JSON map. It reads ids for the record,
 * match, game, user, country and seed, the team and registration flags, and the status and add
 * time as strings. It also reads the real name, ID number, display name and mobile, plus an
 * EnrollInfo list. Scalars are copied key by key, while attr_list runs each array element through
 * EnrollInfo.getEnrollInfo.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 赛事报名新详情
 */
public class MatchEnrollApp {
    public boolean is_reg;
    public int seed_id; //种子id
    public int game_id;
    public boolean is_team;
    public String status; //报名状态
    public long country_id;
    public long match_id;
    public long id;
    public String add_time; //报名时间
    public String id_name; //身份证号
    public long uid;
    public String full_name; //真实姓名
    public String friendly_fullname; //个人中心显示名字
    public String mobile; //手机号
    public List<EnrollInfo> attr_list;

    public static MatchEnrollApp getMatchEnrollApp(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEnrollApp enrollApp = new MatchEnrollApp();

        enrollApp.id = JsonParser.getLongFromMap(map,"id");
        enrollApp.match_id = JsonParser.getLongFromMap(map,"match_id");
        enrollApp.game_id = JsonParser.getIntFromMap(map,"game_id");
        enrollApp.uid = JsonParser.getLongFromMap(map,"uid");
        enrollApp.is_team = JsonParser.getBooleanFromMap(map,"is_team");
        enrollApp.add_time = JsonParser.getStringFromMap(map,"add_time");
        enrollApp.full_name = JsonParser.getStringFromMap(map,"full_name");
        enrollApp.id_name = JsonParser.getStringFromMap(map,"id_name");
        enrollApp.country_id = JsonParser.getLongFromMap(map,"country_id");
        enrollApp.seed_id = JsonParser.getIntFromMap(map,"seed_id");
        enrollApp.status = JsonParser.getStringFromMap(map,"status");
        enrollApp.is_reg = JsonParser.getBooleanFromMap(map,"is_reg");
        enrollApp.mobile = JsonParser.getStringFromMap(map,"mobile");
        enrollApp.friendly_fullname = JsonParser.getStringFromMap(map,"friendly_fullname");
        // attr_list starts empty, so it is never null on a parsed instance. Elements whose factory
        // returns null are left out: for example, three source items with one null give two
        // entries.
        enrollApp.attr_list = new ArrayList<EnrollInfo >();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"attr_list");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                EnrollInfo enrollInfo = EnrollInfo.getEnrollInfo(list.get(i));
                if(enrollInfo !=null ){
                    enrollApp.attr_list.add(enrollInfo);
                }
            }
        }

        return enrollApp;
    }
}
