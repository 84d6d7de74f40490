/*
 * One entry of VideoType's list_flvs, holding url, no, seconds and size as strings.
 */
package com.pelrotor.vo;

public class Flvs {
	private String url;
	private String no;
	private String seconds;
	private String size;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
