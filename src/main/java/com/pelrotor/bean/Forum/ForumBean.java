/*
 * A read-only forum node with id, name, code, game id and esoteric id strings and a has-esoteric
 * flag. subs holds child ForumBean objects of the same type, so forums can nest to any depth.
 */
package com.pelrotor.bean.Forum;

import java.util.List;

public class ForumBean {
    private String id;
    private String name;
    private String code;
    private String game_id;
    private String esoteric_id;
    private boolean is_has_esoteric;
    /**
     * May be null when nothing filled it, so code walking the tree must check it before iterating.
     */
    private List<ForumBean> subs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getEsoteric_id() {
        return esoteric_id;
    }

    public boolean isIs_has_esoteric() {
        return is_has_esoteric;
    }

    public List<ForumBean> getSubs() {
        return subs;
    }
}
