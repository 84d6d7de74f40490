package com.pelrotor.bean.advert;

/**
 * Read-only fields for a we_esoteric banner: a nick name, a catalog id and name, a topic name and
 * a forum avatar, all returned as they are stored.
 */
public class WEEsotericBanner {
    private String nick_name;
    private String catalog_name;
    private String catalog_id;
    private String topic_name;
    private String forum_avatar;

    public String getNick_name() {
        return nick_name;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getForum_avatar() {
        return forum_avatar;
    }
}
