/*
 * Builds a match record from a parsed JSON map and keeps a shared static list of matches waiting
 * to be refreshed. getMatch1d5 first reads the flat top-level keys and the nested list keys into
 * fields and child objects. It then parses the nested game, organizer, status, enrollment-form,
 * access and zone objects and lets their values override the flat ones. addRefreshMatch puts a
 * match into needRefreshList, merging it through updateMatchFromMatch into any entry with the same
 * id instead of adding a second copy. updateMatchFromMatch copies only a fixed subset of fields,
 * so lists and nested objects on the stored entry keep their old values.
 */
package com.pelrotor.bean;

import android.util.Log;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields are public and are written directly by getMatch1d5. Each list field gets a fresh empty
 * list before its entries are added, so after parsing it is empty rather than null when its key is
 * missing.
 */
public class Match1d5 {

    /**
     * Process-wide list shared by every caller. addRefreshMatch recreates it if it has been set to
     * null and matches its entries by id.
     */
    public  static List<Match1d5> needRefreshList=new ArrayList<>();
    /*地址*/
    public  String address;
    /* 赛事是否需要指定裁判 */
    public  boolean appoint_referee;
    /*赛事背景ID*/
    public long bg_id;
    /*赛事背景URL*/
    public String bg_url;
    /*创建时间*/
    public long create_time;
    /*当前倒计时*/
    public String current_count_down;
    /*赛事是否有效*/
    public boolean enabled;
    /*赛事结束时间*/
    public long end_time;
    /*已报名人数*/
    public  int enroll_count;



    /**
     * Built from the nested total_reward_obj map near the end of getMatch1d5, separately from the
     * string fields total_reward and total_reward_value.
     */
    public TotalRewardObj total_reward_obj;
    /*赛事报名截止时间*/
    public  long enroll_end_time;
    /*报名条目*/
    public  List<EnrollShow> enroll_show_list;
    /*报名开始时间*/
    public long enroll_start_time;
    /*是否不限报名人数*/
    public  boolean is_nolimited_enroll;
    /*是否自动确认开始报名*/
    public  boolean is_auto_enrollstart;
    /*是否在报名期*/
    public  boolean enroll_status;
    /*扩展内容*/
    public  List<CustomContent> custom_property_list;
    /*赛制*/
    public  String format;
    /*友好创建时间*/
    public  String friendly_created_time;
    /*友好更新时间*/
    public  String friendly_update_time;
    /*是否来自手机app*/
    public  boolean from_app;
    /*游戏ID*/
    public  long game_id;
    /*m游戏ID*/
    public  long m_game_id;
    /*游戏名称*/
    public  String game_name;
    /*是否需要裁判处理仲裁*/
    public  boolean handle_arbitration;
    /* 赛事ID */
    public  long id;
    /*是否自动结束赛事*/
    public  boolean is_autoend;
    /*是否是LPL积分赛事*/
    public  boolean is_lpl;
    /*是否开放赛事报名列表*/
    public  boolean is_open_enroll_list;
    /*报名是否需要审核*/
    public  boolean is_pass;
    /*是否裁判自己判自己*/
    public  boolean is_player_referee;
    /*是否是战队赛*/
    public  boolean is_team;
    /*是否需要设置开始时间*/
    public  boolean is_time_setting;
    /*是否为最新发布*/
    public  boolean is_new;
    /*是否为最热门*/
    public  boolean is_hot;
    /*最大报名人数*/
    public  int max_enroll_count;
    /*赛事名称*/
    public  String name;
    /*排序项1*/
    public  int paixu1;
    /*排序项2*/
    public  int paixu2;
    /*分组列表*/
    public List<RankingGroup1d5> ranking_group;
    /*赛事奖励*/
    public  List<Reward> reward_list;
    /*赛事规则*/
    public  String rule;
    /*阶段数量*/
    public  int stages;
    /*赛事开始时间*/
    public long start_time;
    /*赛事状态*/
    public  String status;
    /*赛事信息*/
    public  String summary;
    /*赛事缩略图media_id*/
    public long thumbnail_id;
    /*赛事缩略图URL*/
    public String thumbnail_url;
    /*总奖池*/
    public  String total_reward;
    /*总奖池的值*/
    public  String total_reward_value;

    /*赛事类型*/
    public  String type;

    public boolean is_advert;
    public String advert_link;
    public String advert_id;
    public String advert_photo;
    /*所属用户的角色*/
    public List<String> user_role;
    public String version;
    public int vs_life_cycle;
    public int vs_confirm_ttl;
    public String vs_url;
    public List<OptionalInfo> optional_info_list;
    public int team_main_players;
    public int team_substitution_players;
    public int team_players;
    public List<Rule> rule_list;
    public String id_name_type;
    public List<Referee> referee_list;
    public List<Contact> contact_list;
    public String stage_name;
    public boolean stage_run_status;
    public int stage_no;
    /**
     * Read from the zone_id key first, then replaced by zone.id whenever a zone object parses to
     * non-null.
     */
    public String zone_id;
    public String special_id;
    public String template_id;
    /**
     * Read from the top-level uid key first, then replaced by organizer.uid whenever an organizer
     * object is present.
     */
    public long uid;
    public String hostname;
    public String icon_url;
    public boolean show_banner;
    public String banner_url;
    public String zone_name;
    //埋点
    public String buried_point;
    public String buried_point_look;

    //新的接口多出来的数据
    public MatchDetailContacts contacts;
    /**
     * When its name is non-empty, it replaces the game_name read from the flat key.
     */
    public MatchDetailGame game;
    /**
     * Its uid overrides the flat uid once it parses to non-null.
     */
    public MatchDetailOrganizer organizer;

    /**
     * When present, its is_team value overrides the top-level is_team.
     */
    public MatchEnrollForm enroll_input_setting;
    /**
     * When present, it supplies status, enroll_count, stage_no, stage_run_status and
     * ranking_group, overwriting the values read from the flat keys.
     */
    public CurrentMatchStatus current_match_status;
    public MatchRank match_rank;
    /**
     * When present, its enroll_status overrides the flat enroll_status.
     */
    public CurrentPlayerStatus current_player_status;

    /**
     * Holds the user's roles and the match_actions lists that MatchActions checks. Its user_roles
     * replace user_role when they are non-null.
     */
    public CurrentAccessStatus current_acl_status;


    public boolean enroll_start_refresh=false;
    public boolean enroll_end_refresh=false;
    public boolean start_refresh=false;
    public boolean isSearchRefresh=false;

    /** 不是我的狼群 */
    public boolean isNomydjq=false;
    /**
     * When non-null, its id replaces zone_id.
     */
    public ZoneRefInfo zone;

    /**
     * Merges a match into needRefreshList by id. Every stored entry whose id equals match.id
     * receives match's fields through updateMatchFromMatch, and match itself is appended only when
     * no entry had that id. Example: with entries of ids 5 and 9, adding a new copy of 9 with
     * enroll_count 12 leaves two entries and sets the stored 9's enroll_count to 12, while adding
     * id 7 makes three entries. match must be non-null, because match.id is read directly.
     */
    public static void addRefreshMatch(Match1d5 match){

        if (needRefreshList==null){
            needRefreshList=new ArrayList<>();
        }
        boolean isYou=false;
        if (needRefreshList.size()>0){
            // The loop does not stop at the first hit, so if the list holds several entries with
            // this id, each of them is updated.
            for (int i=0;i<needRefreshList.size();i++){
                if (needRefreshList.get(i).id==match.id){
                    isYou=true;
                    updateMatchFromMatch(needRefreshList.get(i),match);
                }
            }
        }
        // The existing entry object is kept rather than replaced, so other code holding a
        // reference to it sees the new values.
        if (!isYou){
            needRefreshList.add(match);
        }

        // Logs the incoming enroll_count at error level under the tag you, whether the match was
        // merged or appended.
        Log.e("you",match.enroll_count+"");

    }
    /**
     * Copies selected fields from match onto n_match in place, and does nothing if either is null.
     * Only the enrollment, timing, status, reward-text, game, type and team fields plus user_role
     * are copied. id, lists such as ranking_group and reward_list, and nested objects stay as they
     * were on n_match. user_role is assigned by reference, so both objects then share one list.
     */
    public static void updateMatchFromMatch(Match1d5 n_match, Match1d5 match) {
        if (n_match == null || match == null) {
            return;
        }
        n_match.enroll_status=match.enroll_status;
        n_match.total_reward=match.total_reward;
        n_match.total_reward_value=match.total_reward_value;
        n_match.game_name=match.game_name;
        n_match.game_id=match.game_id;
        n_match.type = match.type;
        n_match.name = match.name;
        n_match.status = match.status;
        n_match.is_team=match.is_team;
        n_match.address=match.address;
        n_match.is_pass=match.is_pass;
        n_match.is_time_setting=match.is_time_setting;
        n_match.enroll_start_time=match.enroll_start_time;
        n_match.is_nolimited_enroll=match.is_nolimited_enroll;
        n_match.enroll_end_time=match.enroll_end_time;
        n_match.end_time=match.end_time;
        n_match.start_time=match.start_time;
        n_match.enroll_count=match.enroll_count;
        n_match.stages=match.stages;
        n_match.max_enroll_count=match.max_enroll_count;
        n_match.create_time=match.create_time;
        n_match.from_app=match.from_app;
        n_match.user_role=match.user_role;
    }

    /**
     * Returns null for a null map, otherwise a new Match1d5 filled from mapData. Order matters
     * here: the flat keys are read first and the nested objects parsed at the end overwrite
     * several of those fields. Moving those blocks earlier would let the flat values win instead.
     */
    public static Match1d5 getMatch1d5(Map<String, Object> mapData) {

        if (mapData == null)
            return null;

        Match1d5 m = new Match1d5();
        m.address=JsonParser.getStringFromMap(mapData,"address");
        m.appoint_referee=JsonParser.getBooleanFromMap(mapData,"appoint_referee");
        m.bg_id=JsonParser.getLongFromMap(mapData,"bg_id");
        m.bg_url=JsonParser.getStringFromMap(mapData,"bg_url");
        // Timestamps go through getTimeFromMap, while ids such as bg_id go through getLongFromMap.
        m.create_time = JsonParser.getTimeFromMap(mapData, "create_time");
        m.current_count_down=JsonParser.getStringFromMap(mapData,"current_count_down");
        // When current_count_down yields null, the key current_count_donw is tried next, so a map
        // that carries only the second key still fills the field.
        if(m.current_count_down == null) {
            m.current_count_down=JsonParser.getStringFromMap(mapData,"current_count_donw");
        }
        m.enabled=JsonParser.getBooleanFromMap(mapData,"enabled");
        m.end_time=JsonParser.getTimeFromMap(mapData,"end_time");
        m.enroll_count=JsonParser.getIntFromMap(mapData,"enroll_count");
        m.enroll_end_time=JsonParser.getTimeFromMap(mapData,"enroll_end_time");
        // Entries whose factory returns null are skipped, so this list, like the other parsed
        // lists, can be shorter than the JSON array.
        m.enroll_show_list=new ArrayList<>();
        List<Map<String,Object>> enroll_show_list=JsonParser.getMapsFromMap(mapData,"enroll_show_list");
        if (enroll_show_list!=null&&enroll_show_list.size()>0){
            for (int i=0;i<enroll_show_list.size();i++){
                EnrollShow enrollShow = EnrollShow.getEnrollShow(enroll_show_list.get(i));
                if (enrollShow != null) {
                    m.enroll_show_list.add(enrollShow);
                }
            }
        }
        m.enroll_start_time=JsonParser.getTimeFromMap(mapData,"enroll_start_time");
        m.is_nolimited_enroll=JsonParser.getBooleanFromMap(mapData,"is_nolimited_enroll");
        m.is_auto_enrollstart=JsonParser.getBooleanFromMap(mapData,"is_auto_enrollstart");
        m.enroll_status=JsonParser.getBooleanFromMap(mapData,"enroll_status");
        m.custom_property_list=new ArrayList<>();
        List<Map<String,Object>> custom_property_list=JsonParser.getMapsFromMap(mapData,"custom_property_list");
        if (custom_property_list!=null&&custom_property_list.size()>0){
            for (int i=0;i<custom_property_list.size();i++){
                CustomContent customContent=CustomContent.getCustomContent(custom_property_list.get(i));
                if (customContent!=null){
                    m.custom_property_list.add(customContent);
                }

            }
        }
        m.format=JsonParser.getStringFromMap(mapData,"format");
        m.friendly_created_time=JsonParser.getStringFromMap(mapData,"friendly_created_time");
        m.friendly_update_time=JsonParser.getStringFromMap(mapData,"friendly_update_time");
        m.from_app=JsonParser.getBooleanFromMap(mapData,"from_app");
        m.game_id=JsonParser.getLongFromMap(mapData,"game_id");
        m.m_game_id=JsonParser.getLongFromMap(mapData,"m_game_id");
        m.game_name=JsonParser.getStringFromMap(mapData,"game_name");
        m.handle_arbitration=JsonParser.getBooleanFromMap(mapData,"handle_arbitration");
        m.id=JsonParser.getLongFromMap(mapData,"id");
        m.is_autoend=JsonParser.getBooleanFromMap(mapData,"is_autoend");
        m.is_lpl=JsonParser.getBooleanFromMap(mapData,"is_lpl");
        m.is_open_enroll_list=JsonParser.getBooleanFromMap(mapData,"is_open_enroll_list");
        m.is_pass=JsonParser.getBooleanFromMap(mapData,"is_pass");
        m.is_player_referee=JsonParser.getBooleanFromMap(mapData,"is_player_referee");
        m.is_team=JsonParser.getBooleanFromMap(mapData,"is_team");
        m.is_time_setting=JsonParser.getBooleanFromMap(mapData,"is_time_setting");
        m.is_new=JsonParser.getBooleanFromMap(mapData,"is_new");
        m.is_hot=JsonParser.getBooleanFromMap(mapData,"is_hot");
        m.max_enroll_count=JsonParser.getIntFromMap(mapData,"max_enroll_count");
        m.name=JsonParser.getStringFromMap(mapData,"name");
        m.paixu1=JsonParser.getIntFromMap(mapData,"paixu1");
        m.paixu2=JsonParser.getIntFromMap(mapData,"paixu2");
        // Built here, but replaced wholesale by current_match_status.ranking_group further down
        // whenever that status object is present, even if its list is null or empty.
        m.ranking_group=new ArrayList<>();
        List<Map<String,Object>> ranking_groupMaps=JsonParser.getMapsFromMap(mapData,"ranking_group");
        if (ranking_groupMaps!=null&&ranking_groupMaps.size()>0){
            for (int i=0;i<ranking_groupMaps.size();i++){
                RankingGroup1d5 rankingGroup1d5=RankingGroup1d5.getRankingGroup1d5(ranking_groupMaps.get(i),true);
                if (rankingGroup1d5!=null){
                    m.ranking_group.add(rankingGroup1d5);
                }

            }
        }
        m.reward_list = new ArrayList<>();
        List<Map<String, Object>> reward_listMaps = JsonParser.getMapsFromMap(mapData, "reward_list");
        if (reward_listMaps != null && reward_listMaps.size() > 0) {
            for (int i = 0; i < reward_listMaps.size(); i++) {
                Reward reward = Reward.getReward(reward_listMaps.get(i));
                if (reward != null) {
                    m.reward_list.add(reward);
                }

            }
        }
        m.rule=JsonParser.getStringFromMap(mapData,"rule");
        m.stages=JsonParser.getIntFromMap(mapData,"stages");
        m.start_time = JsonParser.getTimeFromMap(mapData, "start_time");
        m.status=JsonParser.getStringFromMap(mapData,"status");
        m.summary=JsonParser.getStringFromMap(mapData,"summary");
        m.thumbnail_id=JsonParser.getLongFromMap(mapData,"thumbnail_id");
        m.thumbnail_url=JsonParser.getStringFromMap(mapData,"thumbnail_url");
        m.total_reward=JsonParser.getStringFromMap(mapData,"total_reward");
        m.total_reward_value=JsonParser.getStringFromMap(mapData,"total_reward_value");
        m.type=JsonParser.getStringFromMap(mapData,"type");
        m.user_role = JsonParser.getStringsFromMap(mapData, "user_role");
        // Falls back to the role key when user_role yields null. The access-status roles later
        // take precedence over both.
        if(m.user_role == null) {
            m.user_role = JsonParser.getStringsFromMap(mapData, "role");
        }
        m.version=JsonParser.getStringFromMap(mapData, "version");
        m.vs_life_cycle=JsonParser.getIntFromMap(mapData, "vs_life_cycle");
        m.vs_confirm_ttl=JsonParser.getIntFromMap(mapData, "vs_confirm_ttl");
        m.vs_url=JsonParser.getStringFromMap(mapData, "vs_url");
        m.optional_info_list = new ArrayList<>();
        List<Map<String, Object>> optional_info_list = JsonParser.getMapsFromMap(mapData, "optional_info_list");
        if (optional_info_list != null && optional_info_list.size() > 0) {
            for (int i = 0; i < optional_info_list.size(); i++) {
                OptionalInfo optionalInfo = OptionalInfo.getOptionalInfo(optional_info_list.get(i));
                if (optionalInfo != null) {
                    m.optional_info_list.add(optionalInfo);
                }
            }
        }
        m.team_main_players=JsonParser.getIntFromMap(mapData, "team_main_players");
        m.team_substitution_players=JsonParser.getIntFromMap(mapData, "team_substitution_players");
        m.team_players=JsonParser.getIntFromMap(mapData, "team_players");
        // Each entry becomes a Rule implementation chosen by comparing its rule_type value with
        // Match.RULE_SINGLE, RULE_DOUBLE, RULE_GROUP and RULE_MULTISINGLE. Null entries, entries
        // whose rule_type matches none of these, and entries whose factory returns null are all
        // dropped.
        m.rule_list = new ArrayList<>();
        List<Map<String,Object>> mapRules = JsonParser.getMapsFromMap(mapData,"rule_list");
        if(mapRules != null && mapRules.size() > 0){
            for(int i =0; i< mapRules.size(); i++){
                if(mapRules.get(i) != null){
                    if(Match.RULE_SINGLE.equals(mapRules.get(i).get("rule_type"))){
                        SingleRule singleRule = SingleRule.getSingleRule(mapRules.get(i));
                        if(singleRule != null)
                        {
                            m.rule_list.add(singleRule);
                        }
                    }
                    else if(Match.RULE_DOUBLE.equals(mapRules.get(i).get("rule_type"))){
                        DoubleRule doubleRule = DoubleRule.getDoubleRule(mapRules.get(i));
                        if(doubleRule != null){
                            m.rule_list.add(doubleRule);
                        }
                    }
                    else if(Match.RULE_GROUP.equals(mapRules.get(i).get("rule_type"))){
                        GroupRule groupRule = GroupRule.getGroupRule(mapRules.get(i));
                        if(groupRule != null){
                            m.rule_list.add(groupRule);
                        }
                    }
                    else if(Match.RULE_MULTISINGLE.equals(mapRules.get(i).get("rule_type"))){
                        MultisingleRule multisingleRule = MultisingleRule.getMultisingleRule(mapRules.get(i));
                        if(multisingleRule != null){
                            m.rule_list.add(multisingleRule);
                        }
                    }
                }
            }
        }

        // Stored as given. Parsing does not interpret it.
        m.id_name_type = JsonParser.getStringFromMap(mapData,"id_name_type");

        m.referee_list = new ArrayList<>();
        List<Map<String,Object>> referee_list = JsonParser.getMapsFromMap(mapData,"referee_list");
        if(referee_list != null && referee_list.size() > 0){
            for(int i =0 ;i < referee_list.size(); i++){
                Referee referee = Referee.getReferee(referee_list.get(i));
                if(referee != null){
                    m.referee_list.add(referee);
                }
            }
        }
        m.contact_list = new ArrayList<>();
        List<Map<String,Object>> contact_list = JsonParser.getMapsFromMap(mapData,"contact_list");
        if(contact_list != null && contact_list.size() > 0){
            for(int i = 0; i < contact_list.size(); i++){
                Contact contact = Contact.getContact(contact_list.get(i));
                if(contact != null){
                    m.contact_list.add(contact);
                }
            }
        }

        m.stage_name=JsonParser.getStringFromMap(mapData,"stage_name");
        m.stage_run_status=JsonParser.getBooleanFromMap(mapData,"stage_run_status");
        m.stage_no=JsonParser.getIntFromMap(mapData,"stage_no");

        m.zone_id=JsonParser.getStringFromMap(mapData,"zone_id");
        m.special_id=JsonParser.getStringFromMap(mapData,"special_id");
        m.template_id=JsonParser.getStringFromMap(mapData,"template_id");
        m.uid=JsonParser.getLongFromMap(mapData,"uid");
        m.hostname=JsonParser.getStringFromMap(mapData,"hostname");
        m.icon_url=JsonParser.getStringFromMap(mapData,"icon_url");

        m.show_banner=JsonParser.getBooleanFromMap(mapData,"show_banner");
        m.banner_url=JsonParser.getStringFromMap(mapData,"banner_url");
        m.zone_name=JsonParser.getStringFromMap(mapData,"zone_name");

        m.is_advert=JsonParser.getBooleanFromMap(mapData,"is_advert");
        m.advert_link=JsonParser.getStringFromMap(mapData,"advert_link");
        m.advert_id=JsonParser.getStringFromMap(mapData,"advert_id");
        m.advert_photo=JsonParser.getStringFromMap(mapData,"advert_photo");

        m.buried_point=JsonParser.getStringFromMap(mapData,"buried_point");
        m.buried_point_look=JsonParser.getStringFromMap(mapData,"buried_point_look");

        // The nested map is handed straight to the factory, and total_reward_obj keeps whatever
        // the factory returns for it.
        m.total_reward_obj=TotalRewardObj.getTotalRewardObj(JsonParser.getMapFromMap(mapData,"total_reward_obj"));

        m.is_nolimited_enroll=JsonParser.getBooleanFromMap(mapData,"is_nolimited_enroll");

        // 加载新接口的数据
        m.game=MatchDetailGame.getMatchDetailGame(JsonParser.getMapFromMap(mapData,"game"));
        // Only a non-empty game name replaces game_name, so an empty or null name keeps the flat
        // value.
        if(m.game!=null&&m.game.name!=null&&m.game.name.length()>0){
            m.game_name=m.game.name;
        }
        m.organizer=MatchDetailOrganizer.getMatchDetailOrganizer(JsonParser.getMapFromMap(mapData,"organizer"));
        if (m.organizer!=null){
            m.uid=m.organizer.uid;
        }
        m.contacts=MatchDetailContacts.getMatchDetailContacts(JsonParser.getMapFromMap(mapData,"contacts"));
        m.current_match_status=CurrentMatchStatus.getCurrentMatchStatus(JsonParser.getMapFromMap(mapData,"current_match_status"));
        // Example: a flat enroll_count of 3 with current_match_status.enroll_count of 8 ends as 8.
        // If current_match_status is absent, 3 stays.
        if (m.current_match_status!=null){
            m.status=m.current_match_status.status;
            m.enroll_count=m.current_match_status.enroll_count;
            m.stage_no=m.current_match_status.stage_no;
            m.stage_run_status=m.current_match_status.stage_run_status;
            m.ranking_group=m.current_match_status.ranking_group;
        }
        m.current_player_status=CurrentPlayerStatus.getCurrentPlayerStatus(JsonParser.getMapFromMap(mapData,"current_player_status"));
        if (m.current_player_status!=null){
            m.enroll_status=m.current_player_status.enroll_status;
        }
        m.enroll_input_setting=MatchEnrollForm.getMatchEnrollForm(JsonParser.getMapFromMap(mapData,"enroll_input_setting"));
        if (m.enroll_input_setting!=null){
            m.is_team=m.enroll_input_setting.is_team;
        }
        m.current_acl_status=CurrentAccessStatus.getCurrentAccessStatus(JsonParser.getMapFromMap(mapData,"current_acl_status"));
        // Both the access status and its user_roles list must be non-null, so an access status
        // without roles keeps the list read from user_role or role.
        if (m.current_acl_status!=null&&m.current_acl_status.user_roles!=null){
            m.user_role=m.current_acl_status.user_roles;
        }
        m.zone=ZoneRefInfo.getZoneRefInfo(JsonParser.getMapFromMap(mapData,"zone"));
        if (m.zone!=null){
            m.zone_id=m.zone.id;
        }
        // Parsed last and only stored. No other field is derived from it.
        m.match_rank=MatchRank.getMatchRank(JsonParser.getMapFromMap(mapData,"match_rank"));

        return m;
    }

}
