/*
 * Plain page-of-topics holder with no parsing method; its fields are set directly.
 */
package com.pelrotor.bean;

import java.util.List;

public class TopicList {
	public int page_no;
	public int pages;
	public int total;
	public List<TopicRecord> topics;
}
