/*
 * Holds the action identifiers listed in a match's access data and checks whether a given action
 * is among them. getMatchActions builds an instance from a map with a flat actions list and a
 * nested current_done_stage. The static checks walk from a Match1d5 through
 * current_acl_status.match_actions to one of those lists and look for an exact string match. The
 * identifier constants are the values to pass as actionType.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.List;
import java.util.Map;

public class MatchActions {
    /* 赛事可见的操作列表 */
    public static String Edit_Game_Sel="Edit_Game_Sel";//编辑赛事:select 游戏选择
    public static String Edit_Match_Name="Edit_Match_Name";//编辑赛事:update 赛事名称
    public static String Edit_Priz_Type="Edit_Priz_Type";//编辑赛事:update 奖励类型
    public static String Edit_Match_Priz="Edit_Match_Priz";//编辑赛事:update 赛事奖励
    public static String Edit_Match_Sch="Edit_Match_Sch";//编辑赛事:update 赛事赛程
    public static String Edit_Reg_Ctd="Edit_Reg_Ctd";//编辑赛事:update 选手报名倒计时
    public static String Edit_Match_Inf="Edit_Match_Inf";//编辑赛事:update 赛事简介
    public static String Edit_Org_Con="Edit_Org_Con";//编辑赛事:update 主办方联系方式
    public static String Edit_Game_Ver="Edit_Game_Ver";//编辑赛事:update 游戏版本
    public static String Edit_Match_Loc="Edit_Match_Loc";//编辑赛事:update 比赛地点
    public static String Edit_Reg_Lim="Edit_Reg_Lim";//编辑赛事:update 选手报名限制
    public static String Edit_Stg_Set="Edit_Stg_Set";//编辑赛事:update 赛事阶段设置
    public static String Edit_VS_Ctd="Edit_VS_Ctd";//编辑赛事:update VS 存活周期倒计时（小时）
    public static String Edit_Confirm_Ctd="Edit_Confirm_Ctd";//编辑赛事:update 结果确认倒计时（小时）
    public static String Edit_Reg_Type="Edit_Reg_Type";//编辑赛事:update 报名方式
    public static String Edit_Reg_Inf_Set="Edit_Reg_Inf_Set";//编辑赛事:update 报名信息设置
    public static String Edit_Player_Upl="Edit_Player_Upl";//编辑赛事:update 允许参赛选手上传视频
    public static String Edit_Judge_Mod="Edit_Judge_Mod";//编辑赛事:update 裁判员方式
    public static String Edit_Enroll_Mod="Edit_Enroll_Mod";//编辑赛事:update 修改报名信息
    public static String Edit_Enroll_Cancel="Edit_Enroll_Cancel";//编辑赛事:update 取消报名
    public static String Edit_Match_Enroll="Edit_Match_Enroll";//编辑赛事:update 赛事报名
    public static String Edit_Match_Mod="Edit_Match_Mod";//编辑赛事:update 赛事编辑
    public static String Edit_Match_Manage="Edit_Match_Manage";//编辑赛事:update 赛事管理
    public static String Edit_Arbitration_Manage="Edit_Arbitration_Manage";//编辑赛事:update 仲裁管理
    public static String Edit_Stg_Mod="Edit_Stg_Mod";//编辑赛事:update 当前阶段编辑
    public static String Edit_Reg_Bgn="Edit_Reg_Bgn";//编辑赛事:update 开始报名
    public static String Edit_Reg_End="Edit_Reg_End";//编辑赛事:update 结束报名
    public static String Edit_Match_Bgn="Edit_Match_Bgn";//编辑赛事:update 开始赛事
    public static String Edit_Stg_Bgn="Edit_Stg_Bgn";//编辑赛事:update 阶段开始
    public static String Edit_Match_End="Edit_Match_End";//编辑赛事:update 结束赛事
    public static String Edit_Match_Del="Edit_Match_Del";//编辑赛事:update 删除赛事
    public static String Edit_Match_Score_Upl="Edit_Match_Score_Upl";//编辑赛事:update 上传比赛成绩




    /**
     * Match-wide action identifiers. Every check treats a null list as having no actions.
     */
    public List<String> actions;
    /**
     * Actions for the current stage, which isCurrentStageAction checks separately from the
     * match-wide list.
     */
    public StageActions current_done_stage;

    /**
     * Returns null for a null map. Otherwise both fields come from the map, and current_done_stage
     * is built by StageActions from the nested map of that name.
     */
    public static MatchActions getMatchActions(Map<String ,Object> mapData){
        if (mapData==null)
            return null;
        MatchActions m=new MatchActions();
        m.actions=JsonParser.getStringsFromMap(mapData,"actions");
        m.current_done_stage=StageActions.getStageActions(JsonParser.getMapFromMap(mapData,"current_done_stage"));
        return m;

    }

    /**
     * True only when actionType equals an entry of the current_done_stage actions list, reached
     * through match.current_acl_status.match_actions. Any null or empty link in that chain, or a
     * null or empty actionType, gives false. Example: if that list holds Edit_Stg_Bgn, passing
     * Edit_Stg_Bgn returns true and passing Edit_Match_End returns false.
     */
    public static boolean isCurrentStageAction(Match1d5 match,String actionType){
        if (actionType == null || actionType.length() <= 0 || match == null||match.current_acl_status==null
                ||match.current_acl_status.match_actions==null||match.current_acl_status.match_actions.current_done_stage==null
                ||match.current_acl_status.match_actions.current_done_stage.actions==null
                ||  match.current_acl_status.match_actions.current_done_stage.actions.size() <= 0){
            return false;
        }
        for(int i=0;i< match.current_acl_status.match_actions.current_done_stage.actions.size();i++){
            if(actionType.equals( match.current_acl_status.match_actions.current_done_stage.actions.get(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same test against the match-wide actions list instead of the stage list, so an
     * action can pass one check and fail the other.
     */
    public static boolean isAction(Match1d5 match,String actionType){
        if (actionType==null||actionType.length()<=0||match==null||match.current_acl_status==null
                ||match.current_acl_status.match_actions==null||match.current_acl_status.match_actions.actions==null
                ||  match.current_acl_status.match_actions.actions.size() <= 0){
            return false;
        }
        for(int i=0;i< match.current_acl_status.match_actions.actions.size();i++){
            if(actionType.equals( match.current_acl_status.match_actions.actions.get(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Overload for callers that already hold a MatchActions, so it skips the Match1d5 chain. It
     * returns false for a null argument, an empty actionType or a null actions list.
     */
    public static boolean isAction(MatchActions match_actions,String actionType){
        if(actionType != null && actionType.length() > 0 && match_actions != null)
        {
            if (match_actions.actions!=null)
            for(int i = 0; i < match_actions.actions.size(); i++){
                if(actionType.equals(match_actions.actions.get(i))){
                    return true;
                }
            }
        }
        return false;
    }
}
