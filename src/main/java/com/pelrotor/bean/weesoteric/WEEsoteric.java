package com.pelrotor.bean.weesoteric;

import java.util.List;

/**
 * Top of a three-level tree: an esoteric with an id, title and description holds Catalog groups,
 * and each group holds CatalogType entries.
 */
public class WEEsoteric {
    private String esoteric_id;
    private String title;
    private String desc;
    private List<Catalog> catalogs;

    public String getEsoteric_id() {
        return esoteric_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<Catalog> getCatalogs() {
        return catalogs;
    }
}
