package com.pelrotor.bean.weesoteric;

/**
 * A single catalog entry with its id, name, image URL and tag, all strings exposed read-only.
 */
public class CatalogType {
    private String catalog_id;
    private String name;
    private String img_url;
    private String tag;

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTag() {
        return tag;
    }
}
