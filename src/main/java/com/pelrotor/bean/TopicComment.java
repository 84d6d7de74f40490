/*
 * Holds the comments of one topic: its id, a total count and a list of replies. Each ReplyBean is
 * one comment with author, parent author, text, time, delete status, seq, thumbs-up state and
 * count. Each also has its own sub_reply_list of ReplyBean objects, so replies nest in a tree of
 * any depth. Apart from topic_id and reply_list, the fields have setters and can be changed in
 * place.
 */
package com.pelrotor.bean;

import java.io.Serializable;
import java.util.List;

public class TopicComment {
    private String topic_id;
    private int total;
    private List<ReplyBean> reply_list;

    public String getTopic_id() {
        return topic_id;
    }

    public int getTotal() {
        return total;
    }

    /**
     * total is stored apart from reply_list, so adding or removing replies does not change it;
     * callers must update it themselves.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public List<ReplyBean> getReply_list() {
        return reply_list;
    }

    /**
     * Implements Serializable, so it can go through Java serialization. That only succeeds if
     * every field value, including the nested sub_reply_list and its elements, is serializable
     * too.
     */
    public static class ReplyBean implements Serializable {
        /**
         * A fixed version number lets serialized forms written before a compatible field change
         * still load. A change to the fields that breaks compatibility needs a new value, or
         * reading old data fails.
         */
        private static final long serialVersionUID = 1L;
        private String comment_id;
        private String object_id;
        private String nick_name;
        private String avatar_url;
        private String parent_nick_name;
        private String content;
        private String create_time;
        private String delete_status;
        private int uid;
        /**
         * parent_uid pairs with parent_nick_name to name the comment being answered. It is an int,
         * like uid.
         */
        private int parent_uid;
        private int seq;
        private boolean is_thumbs_up;
        private int thumbs_up_count;
        /**
         * sub_reply_count is stored apart from sub_reply_list, so the two can differ, for example
         * a count of 5 with a list of 2 entries; nothing here keeps them equal.
         */
        private int sub_reply_count;
        private List<ReplyBean> sub_reply_list;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getObject_id() {
            return object_id;
        }

        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getParent_nick_name() {
            return parent_nick_name;
        }

        public void setParent_nick_name(String parent_nick_name) {
            this.parent_nick_name = parent_nick_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getDelete_status() {
            return delete_status;
        }

        public void setDelete_status(String delete_status) {
            this.delete_status = delete_status;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * parent_uid can be set but has no getter, so it cannot be read back through this class.
         */
        public void setParent_uid(int parent_uid) {
            this.parent_uid = parent_uid;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public boolean isIs_thumbs_up() {
            return is_thumbs_up;
        }

        public void setIs_thumbs_up(boolean is_thumbs_up) {
            this.is_thumbs_up = is_thumbs_up;
        }

        public int getThumbs_up_count() {
            return thumbs_up_count;
        }

        public void setThumbs_up_count(int thumbs_up_count) {
            this.thumbs_up_count = thumbs_up_count;
        }

        public int getSub_reply_count() {
            return sub_reply_count;
        }

        public void setSub_reply_count(int sub_reply_count) {
            this.sub_reply_count = sub_reply_count;
        }

        public List<ReplyBean> getSub_reply_list() {
            return sub_reply_list;
        }

        public void setSub_reply_list(List<ReplyBean> sub_reply_list) {
            // The list passed in is stored as given, not copied, so later changes to it show
            // through this reply.
            this.sub_reply_list = sub_reply_list;
        }
    }
}
