/*
 * One video in a List_Game_Type page: id, game_id, uid, title, post_time, seconds and an image
 * given as img_id and img_url. All are strings, and a nested Counts holds the video's counters.
 */
package com.pelrotor.vo;

public class VideoInformation {
	private String game_id;
	private String id;
	private String img_id;
	private String img_url;
	private String post_time;
	private String seconds;
	private String uid;
	private String title;
	/**
	 * Counts carries its own video_id; nothing in this class checks that it matches id.
	 */
	private Counts count;

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(Counts count) {
		this.count = count;
	}
}
