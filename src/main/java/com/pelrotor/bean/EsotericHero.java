/*
 * A read-only holder of category and hero lists. With no setters, its fields stay null unless set
 * by reflection.
 */
package com.pelrotor.bean;

import java.util.List;

public class EsotericHero {
    private List<CategorysBean> categorys;
    private List<HeroType> heros;

    public List<CategorysBean> getCategorys() {
        return categorys;
    }

    public List<HeroType> getHeros() {
        return heros;
    }

    /**
     * Pairs a key string with a category string; both are read-only.
     */
    public static class CategorysBean {
        private String key;
        private String category;

        public String getKey() {
            return key;
        }

        public String getCategory() {
            return category;
        }
    }
}
