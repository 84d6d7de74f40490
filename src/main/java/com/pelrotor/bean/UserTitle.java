/*
 * Plain data holder for a user title with its icons, progress text, and selection and completion
 * flags; it has no parsing code.
 */
package com.pelrotor.bean;

public class UserTitle {
	
	public String create_time;
	public String description;
	public String icon_url;
	public String icon_url_s;
	public int id;
	public boolean is_choose;
	public boolean is_competed;
	public String process;
	public String title;
	public int title_id;
	public boolean competed;
}
