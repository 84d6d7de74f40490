/*
 * Carries a forum id string, an int index and an enabled flag through plain getters and setters,
 * with no checks and with Java's null, 0 and false as defaults.
 */
package com.pelrotor.bean.Forum;

public class ForumSave {

    private String forum_id;
    private int index;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
