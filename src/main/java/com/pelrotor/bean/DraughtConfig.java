/*
 * A mutable record of an id, title, description, forum id and name, an int type and a long
 * writeTime. Each field has a plain getter and setter that do no checking, so nulls and any
 * numbers pass through unchanged.
 */
package com.pelrotor.bean;

public class DraughtConfig {
    private String id;
    private String title;
    private String describe;
    private String forumId;
    private String forumName;
    /**
     * type is a bare int with no range check; its meaning comes entirely from the code that writes
     * and reads it.
     */
    private int type;
    /**
     * writeTime is held as a long, so large numeric values fit without overflow.
     */
    private long writeTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }
}
