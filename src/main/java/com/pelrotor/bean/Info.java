/*
 * Holds three server-reported settings, a version string and two flags, read from a JSON map by
 * getInfo, which returns null when given a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Info {
    public String server_version;
    public boolean is_custom_theme;
    public boolean is_white_list;

    public static Info getInfo(Map<String, Object> map) {
        Info bean = null;
        if (map != null) {
            bean = new Info();
            bean.server_version = JsonParser.getStringFromMap(map, "server_version");
            bean.is_custom_theme = JsonParser.getBooleanFromMap(map, "is_custom_theme");
            bean.is_white_list = JsonParser.getBooleanFromMap(map, "is_white_list");
        }
        return bean;
    }

}
