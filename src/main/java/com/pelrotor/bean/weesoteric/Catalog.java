package com.pelrotor.bean.weesoteric;

import java.util.List;

/**
 * One group of catalogs: a name, an icon URL and the CatalogType entries listed under it.
 */
public class Catalog {
    private String name;
    private String icon_url;
    private List<CatalogType> catalogs;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public List<CatalogType> getCatalogs() {
        return catalogs;
    }
}
