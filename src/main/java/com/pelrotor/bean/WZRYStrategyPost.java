/*
 * Data object for a strategy post, built up field by field through setters: a title, a count, a
 * catalog id with a lock flag, and lists of build and content blocks. Only title can be read back
 * here. The nested subclasses add no members to their CommonPost parents, so they hold exactly
 * what those parents hold.
 */
package com.pelrotor.bean;

import java.util.List;

public class WZRYStrategyPost {
    private boolean is_lock_catalog;
    private String title;
    private int str_count;
    private String catalog_id;
    /**
     * The four build_ lists, the text list and the rich-text list all share the BaseBuild element
     * type, so one block class serves equipment, skills, runes, summoner skills and text.
     */
    private List<BaseBuild> build_equip;
    private List<BaseBuild> build_skills;
    private List<BaseBuild> build_runes;
    private List<BaseBuild> build_summoner_skills;
    /**
     * Image blocks come in two kinds, one per nested image class, and each kind is kept in its own
     * list.
     */
    private List<ImageContentsBean> image_contents;
    private List<UploadImageContentsBean> uploadImage_contents;
    private List<BaseBuild> text_contents;
    private List<BaseBuild> richtext_contents;

    public void setIs_lock_catalog(boolean is_lock_catalog) {
        this.is_lock_catalog = is_lock_catalog;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStr_count(int str_count) {
        this.str_count = str_count;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setBuild_equip(List<BaseBuild> build_equip) {
        this.build_equip = build_equip;
    }

    public void setBuild_skills(List<BaseBuild> build_skills) {
        this.build_skills = build_skills;
    }

    public void setBuild_runes(List<BaseBuild> build_runes) {
        this.build_runes = build_runes;
    }

    public void setBuild_summoner_skills(List<BaseBuild> build_summoner_skills) {
        this.build_summoner_skills = build_summoner_skills;
    }

    public void setImage_contents(List<ImageContentsBean> image_contents) {
        this.image_contents = image_contents;
    }

    public void setUploadImage_contents(List<UploadImageContentsBean> uploadImage_contents) {
        this.uploadImage_contents = uploadImage_contents;
    }

    public void setText_contents(List<BaseBuild> text_contents) {
        this.text_contents = text_contents;
    }

    public void setRichtext_contents(List<BaseBuild> richtext_contents) {
        this.richtext_contents = richtext_contents;
    }

    /** The same parts as a common post's. */
    public static class BaseBuild extends CommonPost.TextContentsBean {
    }

    public static class ImageContentsBean extends CommonPost.ImageContentsBean {
    }

    public static class UploadImageContentsBean extends CommonPost.UploadImageContentsBean {
    }
}
