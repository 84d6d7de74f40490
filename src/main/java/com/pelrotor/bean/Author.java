/*
 * Plain holder of an author's display fields, with no parsing method of its own.
 */
package com.pelrotor.bean;

public class Author {
	public String level;
	public String avatar_url;
	public String nick_name;
	public String title_url;
	public long uid;
	
}
