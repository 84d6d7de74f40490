/*
 * Content saved from the web editor: title, body, description, forum, esoteric and game ids, a
 * post type and a creation time, each with a setter. Every instance gets its own id when it is
 * constructed. postType can be set but cannot be read back here.
 */
package com.pelrotor.bean.webediter;

import java.util.UUID;

public class WebEdSaveContent {
    /**
     * A random UUID string made at construction. There is no setter, so an instance keeps this id
     * for its whole life, and two instances practically never share one.
     */
    private String id = UUID.randomUUID().toString();
    private String title;
    private String content;
    private String describe;
    private String forumId;
    private String forumName;
    private String esotericId;
    private String gameId;
    private int postType;
    /**
     * Kept as a long; it is 0 until setCreateTime is called.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getEsotericId() {
        return esotericId;
    }

    public void setEsotericId(String esotericId) {
        this.esotericId = esotericId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
