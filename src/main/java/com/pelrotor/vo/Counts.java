/*
 * Counters for one video: views, comments, favs, dings, cais and downloads, plus ex1 to ex5. Every
 * one is a String, so any arithmetic first needs parsing and must cope with null or non-numeric
 * text.
 */
package com.pelrotor.vo;

public class Counts {
	/**
	 * VideoInformation holds one Counts in its count field; this id is set separately from that
	 * record's own id.
	 */
	private String video_id;
	private String views;
	private String comments;
	private String favs;
	private String dings;
	private String cais;
	private String downloads;
	private String ex1;
	private String ex2;
	private String ex3;
	private String ex4;
	private String ex5;

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setFavs(String favs) {
		this.favs = favs;
	}

	public void setDings(String dings) {
		this.dings = dings;
	}

	public void setCais(String cais) {
		this.cais = cais;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public void setEx4(String ex4) {
		this.ex4 = ex4;
	}

	public void setEx5(String ex5) {
		this.ex5 = ex5;
	}
}
