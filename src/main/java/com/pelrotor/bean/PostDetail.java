/*
 * A read model of a post. It holds the author, ids, title, type, poster name and avatar, times
 * kept as strings, forum and hero catalog ids, and an int uid. It also holds a thumbs-up count
 * with three flags, a reference tag and a list of content blocks. Most fields are read-only, but
 * the thumbs-up count and the three flags have setters and can be changed in place.
 */
package com.pelrotor.bean;

import java.util.List;

public class PostDetail {
    /**
     * author is the only public field; it is read or replaced directly, without a getter.
     */
    public Author author;
    private String topic_id;
    private String title;
    private String type;
    private String nick_name;
    private String avatar_url;
    /**
     * Both times are strings, so no date parsing or time-zone handling happens in this class.
     */
    private String create_time;
    private String edit_update_time;
    private String forum_name;
    private String esoteric_id;
    private String catalog_hero_id;
    /**
     * uid is an int here, while other classes in this package hold uid as a long; values above the
     * int range cannot be held in this field.
     */
    private int uid;
    private int thumbs_up_count;
    private boolean is_thumbs_up;
    private boolean is_favoite;
    private boolean is_follow_user;
    private RefContentBean ref_content;
    private List<ContentsBean> contents;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEdit_update_time() {
        return edit_update_time;
    }

    public String getForum_name() {
        return forum_name;
    }

    public String getEsoteric_id() {
        return esoteric_id;
    }

    public String getCatalog_hero_id() {
        return catalog_hero_id;
    }

    public int getUid() {
        return uid;
    }

    public int getThumbs_up_count() {
        return thumbs_up_count;
    }

    /**
     * The count and the is_thumbs_up flag are set separately and nothing links them. A caller
     * flipping the flag from false to true should also raise the count, for example from 4 to 5,
     * to keep the two consistent.
     */
    public void setThumbs_up_count(int thumbs_up_count) {
        this.thumbs_up_count = thumbs_up_count;
    }

    public boolean isIs_thumbs_up() {
        return is_thumbs_up;
    }

    public void setIs_thumbs_up(boolean is_thumbs_up) {
        this.is_thumbs_up = is_thumbs_up;
    }

    public boolean isIs_favoite() {
        return is_favoite;
    }

    public void setIs_favoite(boolean is_favoite) {
        this.is_favoite = is_favoite;
    }

    public boolean isIs_follow_user() {
        return is_follow_user;
    }

    public void setIs_follow_user(boolean is_follow_user) {
        this.is_follow_user = is_follow_user;
    }

    public RefContentBean getRef_content() {
        return ref_content;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    /**
     * Wraps a single read-only tag string.
     */
    public static class RefContentBean {
        private String tag;

        public String getTag() {
            return tag;
        }
    }

    /**
     * A read-only block holding a type string, a content string, a link URL and an image width and
     * height.
     */
    public static class ContentsBean {
        private String type;
        private String content;
        private String link_url;
        private int image_width;
        private int image_height;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getImage_width() {
            return image_width;
        }

        public int getImage_height() {
            return image_height;
        }
    }
}
