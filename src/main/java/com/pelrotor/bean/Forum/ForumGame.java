/*
 * Describes a game entry with a forum id, name and icon URL. It also has three mutable fields,
 * enabled, index and move, which have setters. forum_id and icon_url have getters only.
 */
package com.pelrotor.bean.Forum;

public class ForumGame {
    private String forum_id;
    private String name;
    private String icon_url;
    private boolean enabled;
    /**
     * index is a plain int with no bounds check, so any value, including a negative one, is stored
     * as given.
     */
    private int index;
    /**
     * move starts false on a new instance and changes only through setMove.
     */
    private boolean move;

    public String getForum_id() {
        return forum_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
    }
}
