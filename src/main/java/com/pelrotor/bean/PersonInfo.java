/*
 * A public-field record of a user profile: uid and names, avatar, description, a gender code,
 * follow and thumbs-up counts, level with current and max exp, and title data. It has no methods
 * or checks.
 */
package com.pelrotor.bean;

public class PersonInfo {
	public long uid;
	public String nick_name;
	public String user_name;
	public String avatar_url;
	public String description;
	public int gender;
	public int followed_count;
	public int followed_me_count;
	public int thumbs_up_count;
	public int topic_count;
	public boolean is_follow;
	public int level;
	public int current_exp;
	public int max_exp;
	public int title_id;
	public String title_icon;
	public String icon_url;
}
