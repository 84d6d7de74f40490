/*
 * Fills a SwissRule from a parsed JSON map: the rule and match ids are read as longs, the five
 * per-round point and conversion values as ints, and stage as a string. A null map returns null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * id： 瑞士轮规则ID
match_id： 赛事ID
each_win_point： 每一轮胜利积分
each_draw_point： 每一轮平局积分
each_point_conversion： 每一积分兑换胜局数
each_draw_conversion： 每一局平局兑换胜局数
each_pass_point： 每一轮晋级分数
stage： 阶段
 */
public class SwissRule {
	public long id;
	public long match_id;
	public int each_win_point;
	public int each_draw_point;
	public int each_point_conversion;
	public int each_draw_conversion;
	public int each_pass_point;
	public String stage;
	
	public static SwissRule getSwissRule(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		SwissRule result = new SwissRule();
		// Both ids use getLongFromMap and are stored as long, while the point fields below use
		// getIntFromMap and are int, so changing a field's type means changing its reader to
		// match.
		result.id = JsonParser.getLongFromMap(map, "id");
		result.match_id = JsonParser.getLongFromMap(map, "match_id");
		result.each_win_point = JsonParser.getIntFromMap(map, "each_win_point");
		result.each_draw_point = JsonParser.getIntFromMap(map, "each_draw_point");
		result.each_point_conversion = JsonParser.getIntFromMap(map, "each_point_conversion");
		result.each_draw_conversion = JsonParser.getIntFromMap(map, "each_draw_conversion");
		result.each_pass_point = JsonParser.getIntFromMap(map, "each_pass_point");
		result.stage = JsonParser.getStringFromMap(map, "stage");
		return result;
	}
}
