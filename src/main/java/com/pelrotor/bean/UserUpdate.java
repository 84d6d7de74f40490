/*
 * Collects profile changes: country id as a long, gender as a string, nick name, slogan and an
 * avatar upload id. Only country_id has a getter; the rest can be set but not read back here.
 */
package com.pelrotor.bean;

public class UserUpdate {
    /**
     * country_id defaults to 0 until setCountry_id runs.
     */
    private long country_id;
    private String gender;
    private String nick_name;
    private String slogan;
    private String avatar_upload_id;

    public long getCountry_id() {
        return country_id;
    }

    public void setCountry_id(long country_id) {
        this.country_id = country_id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setAvatar_upload_id(String avatar_upload_id) {
        this.avatar_upload_id = avatar_upload_id;
    }
}
