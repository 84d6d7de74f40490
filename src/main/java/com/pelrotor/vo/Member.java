/*
 * A user record nested in CommentMessage. It has avatar_id and avatar_url, create_time,
 * identifier, nick_name, email, uid and user_name. Every one is a String, so uid is kept as text
 * here and must be parsed before any numeric use.
 */
package com.pelrotor.vo;

public class Member {
	private String avatar_id;
	private String avatar_url;
	private String create_time;
	private String identifier;
	private String nick_name;
	private String email;
	private String uid;
	private String user_name;

	public void setAvatar_id(String avatar_id) {
		this.avatar_id = avatar_id;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
