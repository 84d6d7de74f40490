/*
 * Plain data holder for a topic reference: forum id, topic id, title and type, all kept as
 * strings.
 */
package com.pelrotor.bean;

public class UserTopic {
	public String forum_id;
	public String title;
	public String topic_id; 
	public String type;
}
