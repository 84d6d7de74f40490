/*
 * Plain data holder for a user's profile, follow state and list of UserTopic entries, with no
 * parsing code of its own.
 */
package com.pelrotor.bean;

import java.util.List;

public class UserRecord {
	public String avatar_url;
	public String description;
	public int follow_count;
	public boolean is_follow;
	public String nick_name;
	public List<UserTopic> topics;
	public int uid;

}
