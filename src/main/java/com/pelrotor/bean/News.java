/*
 * Copies one news item from a parsed JSON map into News, reading each field under the key of the
 * same name: create_time, id and img_id as longs, index and type as ints, enable as a boolean, and
 * the rest as strings.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class News {
	public String author;      //作者
	public String content;     //内容
	public long  create_time; //创建时间
	public boolean enable;
	public long id;   //id
	public long img_id; //图片ID
	public String img_url; //图片url
	public int index;
	public String summary;
	public int type;     //新闻类型
	public String title;
	
	public static News getNews(Map<String, Object> map) {
		if (null == map)
			return null;
		News news = new News(); 
		news.author=JsonParser.getStringFromMap(map, "author");
		news.content=JsonParser.getStringFromMap(map, "content");
		// create_time is kept as the raw long from the map and is not converted to a date.
		news.create_time=JsonParser.getLongFromMap(map, "create_time");
		news.enable=JsonParser.getBooleanFromMap(map, "enable");
		news.id=JsonParser.getLongFromMap(map, "id");
		news.img_id=JsonParser.getLongFromMap(map, "img_id");
		news.img_url=JsonParser.getStringFromMap(map, "img_url");
		news.index=JsonParser.getIntFromMap(map, "index");
		news.summary=JsonParser.getStringFromMap(map, "summary");
		news.type=JsonParser.getIntFromMap(map, "type");
		news.title=JsonParser.getStringFromMap(map, "title");
		return news;
	}	
	
}
