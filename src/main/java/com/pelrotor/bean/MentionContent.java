/*
 * Holds the source and target users of a mention as UserShow objects.
 */
package com.pelrotor.bean;

import com.pelrotor.user.UserShow;

public class MentionContent {
	
	public UserShow source_user;
	public UserShow target_user;

}
