/*
 * Describes the enrollment form of one match: whether it is a team match, the match id, and the
 * member and team input settings. Each setting is parsed from its own sub-map by that form class's
 * static factory.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchEnrollForm {
    public boolean is_team;
    public long match_id;
    public MatchMemberEnrollInputSettingForm member_inputs;
    public MatchTeamEnrollInputSettingForm team_inputs;

    public static MatchEnrollForm getMatchEnrollForm(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchEnrollForm form = new MatchEnrollForm();

        form.is_team = JsonParser.getBooleanFromMap(map,"is_team");
        form.match_id = JsonParser.getLongFromMap(map,"match_id");
        form.member_inputs = MatchMemberEnrollInputSettingForm.getMatchMemberEnrollInputSettingForm(JsonParser.getMapFromMap(map,"member_inputs"));
        // Both input settings are parsed regardless of is_team.
        form.team_inputs = MatchTeamEnrollInputSettingForm.getMatchTeamEnrollInputSettingForm(JsonParser.getMapFromMap(map,"team_inputs"));

        return form;
    }
}
