/*
 * Copies a player's extra contact details (the backup phone, QQ and WeChat ids) out of a parsed
 * JSON map as strings. It returns null when the map is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchEnrollInfo {

    public String backup_phone;
    public String qq;
    public String wechat;

    public static MatchEnrollInfo getMatchEnrollInfo(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        MatchEnrollInfo info = new MatchEnrollInfo();
        info.backup_phone = JsonParser.getStringFromMap(map, "backup_phone");
        info.qq = JsonParser.getStringFromMap(map, "qq");
        info.wechat = JsonParser.getStringFromMap(map, "wechat");

        return info;
    }
}
