/*
 * Copies the "title" and "content" strings of a parsed JSON map into a FormatDefine; a null map
 * gives null rather than an empty object.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/***
 * 帖子格式定义
 * @@title str;
 * @@content str;
 * */
public class FormatDefine {
	public String title;
	public String content;
	public static FormatDefine getFormatDefine(Map<String, Object> paramsMap){
		FormatDefine formatdefine = null;
		if(paramsMap == null)
			return null;
		else{
			formatdefine = new FormatDefine();
			formatdefine.title = JsonParser.getStringFromMap(paramsMap, "title");
			formatdefine.content = JsonParser.getStringFromMap(paramsMap, "content");
		}
		return formatdefine;
	}
}
