/*
 * Holds three strings: an equip id, an icon URL and a name. Each has a plain getter and setter,
 * and nothing is validated, so null passes through.
 */
package com.pelrotor.bean;

public class EquipPost {
    private String equip_id;
    private String icon_url;
    private String name;

    public String getEquip_id() {
        return equip_id;
    }

    public void setEquip_id(String equip_id) {
        this.equip_id = equip_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
