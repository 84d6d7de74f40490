/*
 * Stores a single comment. Every scalar field is a String taken as given: the ids id, parent_id
 * and from_id, post_time, friend_time, position, area, ip, content and the allow_reply and
 * invisible values. The author comes as a nested Member.
 */
package com.pelrotor.vo;

public class CommentMessage {
	private String allow_reply;
	private String area;
	private String content;
	private String from_id;
	private String id;
	private String invisible;
	private String ip;
	private String position;
	private String post_time;
	private String parent_id;
	private String friend_time;
	/**
	 * A nested object rather than flat fields, so the author's nick_name, avatar and uid are read
	 * from Member.
	 */
	private Member member;

	public void setAllow_reply(String allow_reply) {
		this.allow_reply = allow_reply;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInvisible(String invisible) {
		this.invisible = invisible;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setFriend_time(String friend_time) {
		this.friend_time = friend_time;
	}

	public void setMember(Member member) {
		this.member = member;
	}
}
