/*
 * Holds one page of UserRecord entries with total, page number and page count; the class has no
 * parser of its own.
 */
package com.pelrotor.bean;

import java.util.List;

public class RecommendList {
	public int				total;
	public int				page_no;
	public int				pages;
	public List<UserRecord>	list;
}
