/*
 * Holds a followed-user total and two lists of FuUser entries, ated_users and followed_users,
 * behind plain getters and setters. Unlike the other beans here it has no parsing method, so each
 * field keeps its default (0 or null) until its setter is called.
 */
package com.pelrotor.bean;

import java.util.List;

public class FollowuUserAndAt {
    private int followed_users_total;
    /**
     * Neither list is initialised, so both getters return null until the matching setter runs;
     * check for null before iterating.
     */
    private List<FuUser> ated_users;
    private List<FuUser> followed_users;

    public int getFollowed_users_total() {
        return followed_users_total;
    }

    public void setFollowed_users_total(int followed_users_total) {
        this.followed_users_total = followed_users_total;
    }

    public List<FuUser> getAted_users() {
        return ated_users;
    }

    public void setAted_users(List<FuUser> ated_users) {
        this.ated_users = ated_users;
    }

    public List<FuUser> getFollowed_users() {
        return followed_users;
    }

    public void setFollowed_users(List<FuUser> followed_users) {
        this.followed_users = followed_users;
    }

    /**
     * FuUser is a static nested class, so it can be created without an enclosing FollowuUserAndAt.
     * Each instance carries display data and a uid for one user.
     */
    public static class FuUser {
        private String avatar_url;
        private String description;
        private String nick_name;
        private boolean is_followed;
        private int uid;
        /**
         * Within this class sortLetters has no link to the other fields; it is only read and
         * written through its own getter and setter.
         */
        private String sortLetters;

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * This is the getter for is_followed; the field name already begins with "is", so the
         * bean-style accessor name has it twice.
         */
        public boolean isIs_followed() {
            return is_followed;
        }

        public void setIs_followed(boolean is_followed) {
            this.is_followed = is_followed;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
