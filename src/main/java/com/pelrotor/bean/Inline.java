/*
 * Plain data holder for one feed item, with public fields and no parser of its own; code outside
 * this class assigns the fields directly. The trailing comments show sample values for several
 * fields. pictures holds TopicImg items while pictureList is a separate string field, and the
 * nested content fields use MentionContent and MessageContent.
 */
package com.pelrotor.bean;

import java.util.List;

public class Inline {
    public String author_name;// ": "",
    public String avatar_url;// ": "",
    public int comment_count;// ": 0,
    public String comment_id;// ": "",
    public boolean comment_removed;// ": false,
    public String create_time;// ": "2015-10-28 13:17",
    public String esoteric_id;// ": "12455321460526724",
    public String forum_id;// ": "1",
    public String forum_name;// ": "",
    public String feed_type;// ": "TOPIC_MESSAGE",
    public int id;// ": 0,
    public boolean is_favoite;// ": true,
    public boolean is_thumbs_up;// ": false,
    public String nick_name;
    public boolean object_removed;// ": false,
    public String target_type;// ": "VIDEO_INFO",
    public int thumbs_up_count;// ": 5,
    public String topic_description;// ": "",
    public String topic_id;// ": "",
    public String topic_name;// ": "",
    public String topic_type;// ": "null",
    public int uid;
    public String pictureList;
    public List<TopicImg> pictures;
    public String tab_id;
    public String hero_id;
    public MentionContent mention_content;
    public MessageContent content;
    public long happen_time;
    public MentionContent parent_content;


}
