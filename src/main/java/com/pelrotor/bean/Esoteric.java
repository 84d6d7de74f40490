/*
 * Wraps a single CatalogBean that can be read but has no setter here.
 */
package com.pelrotor.bean;

public class Esoteric {
    private CatalogBean catalog;

    public CatalogBean getCatalog() {
        return catalog;
    }
}
