/*
 * Holds one custom personal field of an enrollment form: its id, attribute name, remark, preset
 * value, entered value and required flag, each copied by key from a JSON map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MatchEnrollPersonDefine {

    public String remark;
    public long id;
    public String value;
    public String input_value;
    public String attr_name;
    public boolean is_required;

    /**
     * Unlike the sibling factories, this one has no null short-circuit. A new instance is always
     * created and filled from whatever JsonParser returns.
     */
    public static MatchEnrollPersonDefine getMatchEnrollPersonDefine(Map<String, Object> map) {
        MatchEnrollPersonDefine define = new MatchEnrollPersonDefine();

        define.remark = JsonParser.getStringFromMap(map, "remark");
        define.value = JsonParser.getStringFromMap(map, "value");
        define.input_value = JsonParser.getStringFromMap(map, "input_value");
        define.attr_name = JsonParser.getStringFromMap(map, "attr_name");
        define.id = JsonParser.getLongFromMap(map, "id");
        define.is_required = JsonParser.getBooleanFromMap(map, "is_required");

        return define;
    }
}
