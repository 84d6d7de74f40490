/*
 * A recommended item with its own id and no, a title, an image given as img_id and img_url, and a
 * reference given by ref_id together with ref_t. All are strings.
 */
package com.pelrotor.vo;

public class Recommend {
	private String id;
	private String img_id;
	private String img_url;
	private String no;
	private String ref_id;
	private String ref_t;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setRef_id(String ref_id) {
		this.ref_id = ref_id;
	}

	public void setRef_t(String ref_t) {
		this.ref_t = ref_t;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
