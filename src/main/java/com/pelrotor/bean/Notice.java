/*
 * Converts one notice from a parsed JSON map. The nested "lu_member" and "ru_member" maps go
 * through SimpleMember.getSimpleMember, and the nested "pic" map goes through Picture.getSharePic.
 * Most other fields are copied by JsonParser under keys of the same name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class Notice {
	public String content;
	public String id;
	public SimpleMember lu_member;
	public int luid;
	public Picture pic;
	public SimpleMember ru_member;
	public int ruid;
	public String sid;
	public int st;
	public int t;
	public String s_content;

	public String friend_time;
	public String ts;
	public static Notice getNotice(Map<String, Object> map) {
		// A null map gives null; otherwise every field is assigned, and no assignment depends on
		// another.
		if (null == map)
			return null;
		Notice notice = new Notice();
		notice.content=JsonParser.getStringFromMap(map, "content");
		notice.id=JsonParser.getStringFromMap(map, "id");
		notice.lu_member=SimpleMember.getSimpleMember(JsonParser.getMapFromMap(map, "lu_member"));
		notice.luid=JsonParser.getIntFromMap(map, "luid");
		// The "pic" map is passed to Picture.getSharePic exactly as getMapFromMap returns it, with
		// no null check at this point.
		notice.pic=Picture.getSharePic(JsonParser.getMapFromMap(map, "pic"));
		notice.ru_member=SimpleMember.getSimpleMember(JsonParser.getMapFromMap(map, "ru_member"));
		notice.ruid=JsonParser.getIntFromMap(map, "ruid");
		// sid is read directly, not through JsonParser: a missing or null value leaves sid null,
		// and any value type is accepted as its string form.
		notice.sid=map.get("sid") == null ? null : map.get("sid").toString();
		notice.st=JsonParser.getIntFromMap(map, "st");
		notice.t=JsonParser.getIntFromMap(map, "t");
		notice.s_content=JsonParser.getStringFromMap(map, "s_content");
		notice.friend_time=JsonParser.getStringFromMap(map, "friend_time");
		notice.ts=JsonParser.getStringFromMap(map, "ts");

		return notice;
	}
}
