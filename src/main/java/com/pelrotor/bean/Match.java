/*
 * Holds one match decoded from JSON and keeps a shared static list of matches waiting for refresh.
 * getMatch builds a Match from a map, parses its nested reward, ranking, referee, optional info
 * and rule arrays with their own parsers, and prefixes vs_url with the host from
 * HttpUtil.getVS_IP. addRefreshMatch puts a match into needRefreshList by id: an entry with the
 * same id is overwritten field by field through updateMatchFromMatch, so the object already in the
 * list stays the one other code holds, and a new id is appended. The static String fields hold
 * text codes; getMatch compares the RULE_ ones with each rule's "rule_type".
 */
package com.pelrotor.bean;

import cn.ralretix.android.MainApplication;

import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Match {

    /**
     * Static, so there is one list for the whole class rather than one per instance.
     * addRefreshMatch recreates it if it has been set to null, and it holds the Match objects
     * passed in, not copies of them.
     */
    public static List<Match> needRefreshList = new ArrayList<Match>();

    /**
     * The key addRefreshMatch uses to decide whether a match is already in needRefreshList.
     */
    public long id;

    public long m_game_id;

    public String id_name_type;

    public long verify_id;

    public long uid;

    public String name;

    public long icon;

    public String icon_url;

    public String total_reward;

    public String format;

    public String summary;

    public int stages;

    public String show_count;

    /**
     * getMatch sets this to true when either "is_verify_pass" or "is_pass" is true in the map.
     */
    public boolean is_pass;

    public boolean is_handle;

    public boolean is_team;

    public String deadline;

    public boolean is_open_enroll_list;

    public boolean is_player_referee;

    public boolean appoint_referee;


    public boolean is_started_notify_player;

    public boolean is_started_notify_referee;

    public boolean is_result_change_notify_player;

    public long create_time;

    /**
     * After getMatch this is not the raw map value: it is the host from HttpUtil.getVS_IP, a
     * slash, and then the map's "vs_url" value.
     */
    public String vs_url;

    /**
     * getMatch assigns a new list to reward_list, ranking_group, referee_list, rule_list and
     * optional_info_list, so after parsing each one is empty rather than null when the map lacks
     * that array.
     */
    public List<Reward> reward_list;

    public List<RankingGroup> ranking_group;

    public List<Referee> referee_list;

    /**
     * Holds SingleRule, DoubleRule and GroupRule objects, chosen by each entry's "rule_type";
     * entries of any other type are not kept.
     */
    public List<Rule> rule_list;

    public List<OptionalInfo> optional_info_list;

    public String req_status;

    public String status;

    public String friendly_created_time;

    public String zone;

    public String address;

    //比赛报名人数
    public int enroll_count;

    //最大人数限制
    public int max_enroll_count;

    //开始和结束时间
    public long start_time;
    public long end_time;

    public long enroll_start_time;
    public long enroll_end_time;

    public boolean is_time_setting;

    public boolean handle_arbitration;

    public boolean enroll_status;

    //比赛玩家状态
    public String player_status;

    public long update_status_time;

    //比赛类型
    public String type;

    public List<String> user_role;

    //团队赛参数
    public int team_main_players;

    public int team_substitution_players;

    public String friendly_stage_label;
    public String friendly_update_status_time;

    public long updata_status_time;
    
    /**
     * Starts false. Neither getMatch nor updateMatchFromMatch assigns it, so a refresh through
     * addRefreshMatch keeps the value the stored object already had.
     */
    public boolean isSearchRefresh =false;

    /**
     * getMatch compares RULE_SINGLE, RULE_DOUBLE and RULE_GROUP with "rule_type". RULE_MULTISINGLE
     * is not among the types getMatch parses, so rules of that type are left out of rule_list.
     */
    public static String RULE_SINGLE = "SINGLE"; //单败淘汰赛
    public static String RULE_DOUBLE = "DOUBLE"; //双败淘汰赛
    public static String RULE_GROUP = "GROUP"; //小组赛
    public static String RULE_MULTISINGLE = "MULTISINGLE"; //超级单败淘汰赛
	
    public static String STATUS_CREATE = "CREATE"; //比赛创建
    public static String STATUS_VERIFY = "VERIFY"; //比赛认证
    public static String STATUS_VERIFIED = "VERIFIED"; //比赛认证通过
    public static String STATUS_ENROLL_START = "ENROLL_START"; //可报名
    public static String STATUS_ENROLL_END = "ENROLL_END"; //报名结束
    public static String STATUS_START = "START"; //比赛开始
    public static String STATUS_END = "END"; //所有比赛结束

    //被取消了
    public static String STATUS_CLOSE = "CLOSE";

    /**
     * These codes use mixed case, unlike the upper-case STATUS_ codes, so a string comparison
     * against them must use the exact spelling shown.
     */
    public static String REQ_STATUS_CREATE = "Create";
    public static String REQ_STATUS_ENROLL = "Enroll";
    public static String REQ_STATUS_RULE = "Rule";
    public static String REQ_STATUS_REFEREE = "Referee";
    public static String REQ_STATUS_REWARD= "Reward";
    public static String REQ_STATUS_PREVIEW = "Preview";
    public static String REQ_STATUS_FINISH = "Finish";
    
    public static String SHOW_COUNT_THREE = "THREE";
    public static String SHOW_COUNT_TEN = "TEN";

    public static String TYPE_ONLINE = "线上赛"; //比赛类型为线上赛

    //游戏玩家得状态
    public static String PLAYER_STATUS_NONE = "NONE";
    public static String PLAYER_STATUS_AWAIT_SUBMIT = "AWAIT_SUBMIT"; //等待提交比赛结果
    public static String PLAYER_STATUS_NEED_CONFIRM_RESULT = "NEED_CONFIRM_RESULT"; //等待用户确定比赛结果
    public static String PLAYER_STATUS_AWAIT_VS_RESULT = "AWAIT_VS_RESULT"; //等待对手提交比赛结果
    public static String PLAYER_STATUS_VS_HANDLE_ARBITRATION = "VS_HANDLE_ARBITRATION"; //等待对手处理申诉
    public static String PLAYER_STATUS_OWNER_HANDLE_ARBITRATION = "OWNER_HANDLE_ARBITRATION"; //等待我处理申诉
    public static String PLAYER_STATUS_AWAIT_UPDATE_VS = "AWAIT_UPDATE_VS"; //等待更新vs
    public static String PLAYER_STATUS_QUIT = "QUIT"; //退出和踢出

    //线上赛类型
    public static String TYPE_NESO = "neso";
    public static String TYPE_NSL = "nsl";
    public static String TYPE_U_PLUS = "u-plus";

    /**
     * Inserts or refreshes match in needRefreshList. match must not be null once the list has
     * entries, because its id is read for each of them. Every entry with an equal id is
     * overwritten, not only the first. For example, with entries of id 5 and 9, adding a match
     * with id 9 copies its fields into the stored id-9 object and the size stays 2; adding id 12
     * appends it and the size becomes 3.
     */
    public static void addRefreshMatch(Match match) {
        if (needRefreshList == null) {
            needRefreshList = new ArrayList<Match>();
        }

        boolean isYou = false;

        if (needRefreshList.size() > 0) {
            for (int i = 0; i < needRefreshList.size(); i++) {
                if (needRefreshList.get(i).id == match.id) {
                    isYou = true;

                    //已在列表中则用新数据覆盖
                    updateMatchFromMatch(needRefreshList.get(i), match);
                }
            }
        }

        // Only a match whose id was not found is stored. A match that was found is not stored
        // itself; its data lives on in the older object.
        if (!isYou) {
            needRefreshList.add(match);
        }

    }

    /**
     * Copies m2's values into m1 in place and does nothing if either is null. List fields such as
     * reward_list and rule_list are assigned by reference, so afterwards both objects share the
     * same list objects and a change made through one shows in the other. Fields not assigned
     * here, such as updata_status_time and isSearchRefresh, keep m1's old values.
     */
    public static void updateMatchFromMatch(Match m1, Match m2) {
        if ((m1 != null) && (m2 != null)) {

            m1.id = m2.id;
            m1.m_game_id = m2.m_game_id;
            m1.uid = m2.uid;
            m1.name = m2.name;
            m1.icon = m2.icon;
            m1.icon_url = m2.icon_url;

            m1.format = m2.format;
            m1.summary = m2.summary;
            m1.stages = m2.stages;
            m1.is_team = m2.is_team;

            m1.deadline = m2.deadline;
            m1.is_open_enroll_list = m2.is_open_enroll_list;
            m1.is_player_referee = m2.is_player_referee;
            m1.appoint_referee = m2.appoint_referee;
            m1.show_count = m2.show_count;
            m1.is_started_notify_player = m2.is_started_notify_player;
            m1.is_started_notify_referee = m2.is_started_notify_referee;
            m1.is_result_change_notify_player = m2.is_result_change_notify_player;

            m1.req_status = m2.req_status;
            m1.status = m2.status;
            m1.create_time = m2.create_time;
            m1.vs_url = m2.vs_url;
            m1.update_status_time = m2.update_status_time;

            m1.friendly_created_time = m2.friendly_created_time;
            m1.optional_info_list = m2.optional_info_list;
            m1.enroll_count = m2.enroll_count;
            m1.max_enroll_count = m2.max_enroll_count;
            m1.handle_arbitration = m2.handle_arbitration;
            m1.enroll_status = m2.enroll_status;
            m1.player_status = m2.player_status;
            m1.id_name_type = m2.id_name_type;
            m1.is_pass = m2.is_pass;
            m1.is_handle = m2.is_handle;
            m1.verify_id = m2.verify_id;
            m1.reward_list = m2.reward_list;
            m1.ranking_group = m2.ranking_group;
            m1.referee_list = m2.referee_list;
            m1.rule_list = m2.rule_list;
            m1.user_role = m2.user_role;
            m1.type = m2.type;
            m1.zone = m2.zone;
            m1.team_main_players = m2.team_main_players;
            m1.team_substitution_players = m2.team_substitution_players;
            m1.friendly_stage_label = m2.friendly_stage_label;
            m1.address = m2.address;
            m1.create_time = m2.create_time;
            m1.end_time = m2.end_time;
            m1.enroll_end_time = m2.enroll_end_time;
            m1.enroll_start_time = m2.enroll_start_time;
            m1.friendly_update_status_time = m2.friendly_update_status_time;
            m1.is_time_setting = m2.is_time_setting;
            m1.start_time = m2.start_time;
            m1.total_reward = m2.total_reward;
        }
    }

    /**
     * Returns null for a null map. Otherwise it reads the scalars first and then fills the nested
     * lists. Apart from vs_url and is_pass, each scalar it reads comes from the key with the
     * field's own name. Building vs_url calls MainApplication.getApplication() for every match
     * parsed.
     */
    public static Match getMatch(Map<String, Object> map) {
        if (map == null) {
            return null;
        }

        Match match = new Match();

        match.id = JsonParser.getLongFromMap(map, "id");

        match.m_game_id = JsonParser.getLongFromMap(map, "m_game_id");

        match.id_name_type = JsonParser.getStringFromMap(map, "id_name_type");

        match.uid = JsonParser.getLongFromMap(map, "uid");

        match.name = JsonParser.getStringFromMap(map, "name");

        match.icon = JsonParser.getLongFromMap(map, "icon");

        match.icon_url = JsonParser.getStringFromMap(map, "icon_url");

        match.summary = JsonParser.getStringFromMap(map, "summary");

        match.format = JsonParser.getStringFromMap(map, "format");

        match.stages = JsonParser.getIntFromMap(map, "stages");

        match.show_count = JsonParser.getStringFromMap(map, "show_count");

        match.is_team = JsonParser.getBooleanFromMap(map, "is_team");

        match.deadline = JsonParser.getStringFromMap(map, "deadline");

        match.is_open_enroll_list = JsonParser.getBooleanFromMap(map, "is_open_enroll_list");

        match.is_player_referee = JsonParser.getBooleanFromMap(map, "is_player_referee");


        match.appoint_referee = JsonParser.getBooleanFromMap(map, "appoint_referee");

        match.is_started_notify_player = JsonParser.getBooleanFromMap(map, "is_started_notify_player");

        match.is_started_notify_referee = JsonParser.getBooleanFromMap(map, "is_started_notify_referee");


        match.is_result_change_notify_player = JsonParser.getBooleanFromMap(map, "is_result_change_notify_player");

        match.create_time = JsonParser.getLongFromMap(map, "create_time");
        
        match.update_status_time = JsonParser.getLongFromMap(map, "update_status_time");
        
        // The host part comes from HttpUtil.getVS_IP for the running application, and the map
        // value is appended after a slash: a host H and a value v give "H/v".
        match.vs_url = HttpUtil.getVS_IP(MainApplication.getApplication())+"/"+JsonParser.getStringFromMap(map, "vs_url");
        
        match.req_status = JsonParser.getStringFromMap(map, "req_status");

        match.status = JsonParser.getStringFromMap(map, "status");

        match.friendly_created_time = JsonParser.getStringFromMap(map, "friendly_created_time");

        match.enroll_count = JsonParser.getIntFromMap(map, "enroll_count");

        match.max_enroll_count = JsonParser.getIntFromMap(map, "max_enroll_count");

        match.handle_arbitration = JsonParser.getBooleanFromMap(map, "handle_arbitration");

        match.enroll_status = JsonParser.getBooleanFromMap(map, "enroll_status");

        match.player_status = JsonParser.getStringFromMap(map, "player_status");

        match.type = JsonParser.getStringFromMap(map, "type");

        match.zone = JsonParser.getStringFromMap(map, "zone");

        match.address = JsonParser.getStringFromMap(map, "address");

        match.start_time = JsonParser.getLongFromMap(map, "start_time");

        match.end_time = JsonParser.getLongFromMap(map, "end_time");

        match.enroll_start_time = JsonParser.getLongFromMap(map, "enroll_start_time");

        match.enroll_end_time = JsonParser.getLongFromMap(map, "enroll_end_time");

        match.team_main_players = JsonParser.getIntFromMap(map, "team_main_players");

        match.team_substitution_players = JsonParser.getIntFromMap(map, "team_substitution_players");

        match.friendly_stage_label = JsonParser.getStringFromMap(map, "friendly_stage_label");

        // is_pass becomes true when "is_verify_pass" is true and otherwise takes "is_pass". So
        // is_verify_pass true with is_pass false gives true, and both false gives false.
        if (JsonParser.getBooleanFromMap(map, "is_verify_pass")) {
            match.is_pass = true;
        } else {
            match.is_pass = JsonParser.getBooleanFromMap(map, "is_pass");
        }

        match.is_handle = JsonParser.getBooleanFromMap(map, "is_handle");

        match.verify_id = JsonParser.getLongFromMap(map, "verify_id");

        match.total_reward = JsonParser.getStringFromMap(map, "total_reward");

        //reward
        List<Map<String, Object>> mapRewards = JsonParser.getMapsFromMap(map, "reward_list");

        // Created before the loop, as are the other lists below, so an absent or empty array
        // leaves an empty list; maps that Reward.getReward turns into null are dropped.
        match.reward_list = new ArrayList<Reward>();

        if ((mapRewards != null) && (mapRewards.size() > 0)) {
            for (int i = 0; i < mapRewards.size(); i++) {
                Reward reward = Reward.getReward(mapRewards.get(i));

                //有数据才添加
                if (reward != null) {
                    match.reward_list.add(reward);
                }
            }
        }

        //ranking_group
        match.ranking_group = new ArrayList<RankingGroup>();
        List<Map<String, Object>> ranking_listMaps = JsonParser.getMapsFromMap(map, "ranking_group");

        if ((ranking_listMaps != null) && (ranking_listMaps.size() > 0)) {
            for (int i = 0; i < ranking_listMaps.size(); i++) {
                // Every element is already typed as a map, so this test only filters out null
                // elements, since instanceof is false for null.
                if (ranking_listMaps.get(i) instanceof Map) {
                    RankingGroup rankingGroup = RankingGroup.getRankingGroup(ranking_listMaps.get(i));

                    //有数据才添加
                    if (rankingGroup != null) {
                        match.ranking_group.add(rankingGroup);
                    }
                }
            }
        }

        //referee_list
        match.referee_list = new ArrayList<Referee>();
        List<Map<String, Object>> mapReferees = JsonParser.getMapsFromMap(map, "referee_list");

        if ((mapReferees != null) && (mapReferees.size() > 0)) {
            for (int i = 0; i < mapReferees.size(); i++) {
                Referee referee = Referee.getReferee(mapReferees.get(i));

                //有数据才添加
                if (referee != null) {
                    match.referee_list.add(referee);
                }
            }
        }

        //optional_info_list
        match.optional_info_list = new ArrayList<OptionalInfo>();
        List<Map<String, Object>> mapOptionalInfo = JsonParser.getMapsFromMap(map, "optional_info_list");

        if ((mapOptionalInfo != null) && (mapOptionalInfo.size() > 0)) {
            for (int i = 0; i < mapOptionalInfo.size(); i++) {
                OptionalInfo optionalInfo = OptionalInfo.getOptionalInfo(mapOptionalInfo.get(i));

                //有数据才添加
                if (optionalInfo != null) {
                    match.optional_info_list.add(optionalInfo);
                }
            }
        }

        //rule_list
        match.rule_list = new ArrayList<Rule>();

        List<Map<String, Object>> mapRules = JsonParser.getMapsFromMap(map, "rule_list");

        if ((mapRules != null) && (mapRules.size() > 0)) {
            for (int i = 0; i < mapRules.size(); i++) {

                // Null entries are skipped. The constant is the receiver of equals, so an entry
                // with a missing or null "rule_type" matches no branch instead of throwing.
                if (mapRules.get(i) != null) {

                    // A match on RULE_SINGLE, RULE_DOUBLE or RULE_GROUP picks the parser for that
                    // rule kind. Any other type, including RULE_MULTISINGLE, adds nothing, and a
                    // parsed rule that comes back null is not added.
                    if (Match.RULE_SINGLE.equals(mapRules.get(i).get("rule_type"))) {
                        SingleRule singleRule = SingleRule.getSingleRule(mapRules.get(i));
                        if (singleRule != null) {
                            match.rule_list.add(singleRule);
                        }

                    } else if (Match.RULE_DOUBLE.equals(mapRules.get(i).get("rule_type"))) {
                        DoubleRule doubleRule = DoubleRule.getDoubleRule(mapRules.get(i));
                        if (doubleRule != null) {
                            match.rule_list.add(doubleRule);
                        }

                    } else if (Match.RULE_GROUP.equals(mapRules.get(i).get("rule_type"))) {
                        GroupRule gorupRules = GroupRule.getGroupRule(mapRules.get(i));
                        if (gorupRules != null) {
                            match.rule_list.add(gorupRules);
                        }
                    }

                }


            }
        }

        // user_role is whatever JsonParser.getStringsFromMap returns for this key; unlike the
        // lists above, getMatch does not put an empty list in place of a missing value.
        match.user_role = JsonParser.getStringsFromMap(map, "user_role");

        return match;
    }

}
