package com.pelrotor.bean.advert;

/**
 * Banner entry in an advert list: display fields, a link type and address, and one sub-object per
 * banner kind (match, feature, topic, we_esoteric). The first ten fields are read-only here, while
 * showTime, weekTime, dateTime and zoom also have setters, so code can fill them in after the
 * object is built.
 */
public class AdvertBanner {
    private String title;
    private String description;
    private String icon_url;
    private String link_type;
    private String link_address;
    private String publish_time;
    /**
     * Nothing in this class assigns the four banner-kind objects, so each one is null until it is
     * filled from outside.
     */
    private MatchBanner match;
    private FeatureBanner feature;
    private TopicBanner topic;
    private WEEsotericBanner we_esoteric;
    /**
     * These four fields can be changed after creation; zoom has a setter but no getter.
     */
    private boolean showTime;
    private String weekTime;
    private String dateTime;
    private boolean zoom;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink_address() {
        return link_address;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public MatchBanner getMatch() {
        return match;
    }

    public FeatureBanner getFeature() {
        return feature;
    }

    public TopicBanner getTopic() {
        return topic;
    }

    public WEEsotericBanner getWe_esoteric() {
        return we_esoteric;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }
}
