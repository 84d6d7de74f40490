/*
 * A read-only search result: a list of UserBean entries, each with an avatar URL, a nick name and
 * an int uid. The list may be null.
 */
package com.pelrotor.bean;

import java.util.List;

public class SearchUser {
    private List<UserBean> user_list;

    public List<UserBean> getUser_list() {
        return user_list;
    }

    public static class UserBean {
        private String avatar_url;
        private String nick_name;
        private int uid;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getUid() {
            return uid;
        }
    }
}
