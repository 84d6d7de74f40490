/*
 * Carries four strings for a topic banner, topic_name, topic_autor, topic_autor_avatar and
 * forum_avatar, through plain getters and setters. No value is validated or derived, so any field
 * never set stays null.
 */
package com.pelrotor.bean.advert;

public class TopicBanner {

    private String topic_name;
    private String topic_autor;
    private String topic_autor_avatar;
    private String forum_avatar;

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getTopic_autor() {
        return topic_autor;
    }

    public void setTopic_autor(String topic_autor) {
        this.topic_autor = topic_autor;
    }

    public String getTopic_autor_avatar() {
        return topic_autor_avatar;
    }

    public void setTopic_autor_avatar(String topic_autor_avatar) {
        this.topic_autor_avatar = topic_autor_avatar;
    }

    public String getForum_avatar() {
        return forum_avatar;
    }

    public void setForum_avatar(String forum_avatar) {
        this.forum_avatar = forum_avatar;
    }
}
