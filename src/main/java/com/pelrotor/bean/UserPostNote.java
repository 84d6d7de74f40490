/*
 * Reads one post note from a parsed JSON map, keeping dateline, id, post_id, subject, t and
 * thread_id as strings and only uid as an int. A null map returns null; otherwise each key is read
 * once, on its own.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class UserPostNote {

	public String dateline;

	public String id;

	public String post_id;

	public String subject;

	public String t;

	public String thread_id;

	public int uid;

	public static UserPostNote getUserPostNote(Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		UserPostNote note = new UserPostNote();

		note.dateline = JsonParser.getStringFromMap(map, "dateline");
		note.id = JsonParser.getStringFromMap(map, "id");
		note.post_id = JsonParser.getStringFromMap(map, "post_id");
		note.subject = JsonParser.getStringFromMap(map, "subject");
		// t is read as a string here, while SubProgram reads its own t as an int.
		note.t = JsonParser.getStringFromMap(map, "t");
		note.thread_id = JsonParser.getStringFromMap(map, "thread_id");
		note.uid = JsonParser.getIntFromMap(map, "uid");

		return note;
	}

}
