/*
 * Holds a post as a title, an int count and four content lists: two text lists, one plain image
 * list and one uploaded image list. Callers fill it only through setters, and title is the only
 * field that also has a getter. The three nested classes each carry a type string, a seq number
 * and a content string. The image classes add width and height, plus either a link URL or a file
 * name and upload id.
 */
package com.pelrotor.bean;

import java.util.List;

public class CommonPost {
    private String title;
    private int str_count;
    private List<ImageContentsBean> image_contents;
    /**
     * text_contents and richtext_contents share the element type TextContentsBean, so the same
     * item class can sit in either list; nothing in the item itself records which list it belongs
     * to.
     */
    private List<TextContentsBean> text_contents;
    private List<TextContentsBean> richtext_contents;
    /**
     * Holds UploadImageContentsBean entries, which carry an upload id and file name in place of
     * the link_url that ImageContentsBean uses.
     */
    private List<UploadImageContentsBean> uploadImage_contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStr_count(int str_count) {
        this.str_count = str_count;
    }

    public void setImage_contents(List<ImageContentsBean> image_contents) {
        this.image_contents = image_contents;
    }

    public void setText_contents(List<TextContentsBean> text_contents) {
        this.text_contents = text_contents;
    }

    public void setRichtext_contents(List<TextContentsBean> richtext_contents) {
        this.richtext_contents = richtext_contents;
    }

    public void setUploadImage_contents(List<UploadImageContentsBean> uploadImage_contents) {
        this.uploadImage_contents = uploadImage_contents;
    }

    /**
     * A text entry with setters only, so none of its values can be read back through this class's
     * own methods.
     */
    public static class TextContentsBean {
        private String type;
        private int seq;
        private String content;

        public void setType(String type) {
            this.type = type;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * An image entry addressed by link_url, with its width and height stored as plain ints that
     * are not checked, so zero or negative values are kept as given.
     */
    public static class ImageContentsBean {
        private String type;
        private int seq;
        private String content;
        private String link_url;
        private int image_width;
        private int image_height;

        public void setType(String type) {
            this.type = type;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }
    }

    /**
     * An image entry that names an uploaded file and its upload id instead of a link; like the
     * other entries it can be written but not read here.
     */
    public static class UploadImageContentsBean {
        private String type;
        private int seq;
        private String content;
        private String image_file_name;
        private String image_upload_id;
        private int image_width;
        private int image_height;

        public void setType(String type) {
            this.type = type;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImage_file_name(String image_file_name) {
            this.image_file_name = image_file_name;
        }

        public void setImage_upload_id(String image_upload_id) {
            this.image_upload_id = image_upload_id;
        }

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }
    }
}
