/*
 * Reads one topic picture's height, link_url and width from a parsed JSON map; a null map returns
 * null, which TopicRecord relies on to skip such entries.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * height - int 图片高度
link_url -String 图片路径
width - Int 图片宽度
 */
public class TopicImg {
	public int height;
	public String link_url;
	public int width;
	
	public static TopicImg getTopicImg(Map<String,Object> map){
		if (map == null) {
			return null;
		}
		TopicImg timg = new TopicImg();
		timg.height = JsonParser.getIntFromMap(map, "height");
		timg.link_url = JsonParser.getStringFromMap(map, "link_url");
		timg.width = JsonParser.getIntFromMap(map, "width");
		return timg;
	}
}
