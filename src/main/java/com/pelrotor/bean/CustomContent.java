/*
 * Copies a match's custom content (title, body text and owning match id) from a JSON map into a
 * CustomContent, returning null when the map is null.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class CustomContent {
    public String content;
    public long match_id;
    public String title;
    
    public static CustomContent getCustomContent(Map<String, Object> map)
    {
    	CustomContent result = null;
		if(map != null)
		{
			result = new CustomContent();
			result.content = JsonParser.getStringFromMap(map, "content");
			result.match_id = JsonParser.getLongFromMap(map, "match_id");
			result.title = JsonParser.getStringFromMap(map, "title");
		}
		return result;
    }
}
