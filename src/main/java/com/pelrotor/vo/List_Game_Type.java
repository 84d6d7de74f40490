/*
 * One page of videos. It has the same paging fields as CommentList, namely current_page, pages,
 * size, t and total as strings. It holds VideoInformation entries in list_vInformations instead of
 * comments.
 */
package com.pelrotor.vo;

import java.util.ArrayList;

public class List_Game_Type {
	private String current_page;
	private String pages;
	private String size;
	private String t;
	private String total;
	private ArrayList<VideoInformation> list_vInformations;

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setList_vInformations(ArrayList<VideoInformation> list_vInformations) {
		this.list_vInformations = list_vInformations;
	}
}
