package com.pelrotor.bean.advert;

import java.util.List;

/**
 * One page of advert banners: list holds the entries and total holds a separate count.
 */
public class AdvertData {
    private int total;
    private List<AdvertBanner> list;

    public int getTotal() {
        return total;
    }

    public List<AdvertBanner> getList() {
        return list;
    }
}
