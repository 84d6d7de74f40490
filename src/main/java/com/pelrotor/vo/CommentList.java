/*
 * Holds one page of comments as parsed from a response. The paging fields current_page, pages,
 * size and total, plus last_nano and t, are all kept as strings. list_comment holds the
 * CommentMessage entries of the page. Values are set only through setters.
 */
package com.pelrotor.vo;

import java.util.ArrayList;

public class CommentList {
	private String current_page;
	private String last_nano;
	private String pages;
	private String size;
	private String t;
	private String total;
	private ArrayList<CommentMessage> list_comment;

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public void setLast_nano(String last_nano) {
		this.last_nano = last_nano;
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

	public void setList_comment(ArrayList<CommentMessage> list_comment) {
		this.list_comment = list_comment;
	}
}
