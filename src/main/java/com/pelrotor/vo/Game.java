/*
 * Holds one game entry: id, name and en, and an image given both as image_id and image_url, all
 * strings.
 */
package com.pelrotor.vo;

public class Game {
	private String en;
	private String id;
	private String image_id;
	private String image_url;
	private String name;

	public void setEn(String en) {
		this.en = en;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setName(String name) {
		this.name = name;
	}
}
