/*
 * Parses one saved item from a decoded map: its id, time, preview text and image, the related id,
 * and rel_type. rel_type selects which nested object is decoded, with "vod" filling vod, "p_live"
 * filling per and "j_live" filling org.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Collect {

	//收藏时间
	public String create_time;
	//收藏id
	public String id;
	//收藏内容
	public String preview_content;
	//图片id
	public String preview_img_id;
	//图片地址
	public String preview_img_url;
	//内容id
	public String rel_id;
	//内容类型 p_live 个人直播 j_live 赛事直播 vod点播
	public String rel_type;
	//点播详情
	public Vod vod;
	//个人直播间
	public LivePersonal per;
	//赛事直播
	public LiveChannel org;
	
	public static Collect getCollect(Map<String, Object> map){
		if (map == null) {
			return null;
		}
		
		
		Collect collect = new Collect();
		collect.create_time = JsonParser.getStringFromMap(map, "create_time");
		collect.id = JsonParser.getStringFromMap(map, "id");
		collect.preview_content = JsonParser.getStringFromMap(map, "preview_content");
		collect.preview_img_id = JsonParser.getStringFromMap(map, "preview_img_id");
		collect.preview_img_url = JsonParser.getStringFromMap(map, "preview_img_url");
		collect.rel_id = JsonParser.getStringFromMap(map, "rel_id");
		collect.rel_type = JsonParser.getStringFromMap(map, "rel_type");
		// Only the branch matching rel_type runs, so at most one of vod, per and org is set. Any
		// other rel_type, including null, leaves all three null. For example, rel_type "p_live"
		// reads the "per" map and ignores a "vod" key even if one is present.
		if ("vod".equals(collect.rel_type)) {
			collect.vod = Vod.getVod(JsonParser.getMapFromMap(map, "vod"));
		}else if ("p_live".equals(collect.rel_type)) {
			collect.per = LivePersonal.getpPersonalLive(JsonParser.getMapFromMap(map, "per"));
		}else if ("j_live".equals(collect.rel_type)) {
			collect.org = LiveChannel.getLiveChannel(JsonParser.getMapFromMap(map, "org"));
		}
		
		return collect;
	}
}
