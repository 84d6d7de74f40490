/*
 * Copies the twelve integer statistics of a video from a JSON map into a Counts object, each field
 * read through JsonParser under a key with the field's own name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Counts {
	public int video_id;
	public int views;
	public int comments;
	public int favs;
	public int dings;
	public int cais;
	public int downloads;
	public int ex1;
	public int ex2;
	public int ex3;
	public int ex4;
	public int ex5;
	
	/**
	 * A null map gives null; otherwise every field is assigned, including the five generic ex1 to
	 * ex5 slots, so the result never has unassigned counters.
	 */
	public static Counts getCounts(Map<String, Object> map)
	{
		Counts result = null;
		if(map != null)
		{
			result = new Counts();
			result.video_id = JsonParser.getIntFromMap(map, "video_id");
			result.views = JsonParser.getIntFromMap(map, "views");
			result.comments = JsonParser.getIntFromMap(map, "comments");
			result.favs = JsonParser.getIntFromMap(map, "favs");
			result.dings = JsonParser.getIntFromMap(map, "dings");
			result.cais = JsonParser.getIntFromMap(map, "cais");
			result.downloads = JsonParser.getIntFromMap(map, "downloads");
			result.ex1 = JsonParser.getIntFromMap(map, "ex1");
			result.ex2 = JsonParser.getIntFromMap(map, "ex2");
			result.ex3 = JsonParser.getIntFromMap(map, "ex3");
			result.ex4 = JsonParser.getIntFromMap(map, "ex4");
			result.ex5 = JsonParser.getIntFromMap(map, "ex5");
		}
		return result;
	}
}
