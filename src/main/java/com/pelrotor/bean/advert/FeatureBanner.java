/*
 * Carries three strings, feature_name, style and feature_avatar, through plain getters and
 * setters; nothing is checked or derived, so any field never set stays null.
 */
package com.pelrotor.bean.advert;

public class FeatureBanner {

    private String feature_name;
    private String style;
    private String feature_avatar;

    public String getFeature_name() {
        return feature_name;
    }

    public void setFeature_name(String feature_name) {
        this.feature_name = feature_name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getFeature_avatar() {
        return feature_avatar;
    }

    public void setFeature_avatar(String feature_avatar) {
        this.feature_avatar = feature_avatar;
    }
}
