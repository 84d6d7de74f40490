/*
 * Holds a hero category entry in private fields, each with a getter and setter. Nothing in the
 * class fills it from JSON, so callers populate it through the setters. The isSelect flag starts
 * false and changes only through setSelect. categorys and categoryString are stored independently,
 * and no code keeps them in step.
 */
package com.pelrotor.bean;

import java.util.List;

public class HeroType {

	private String name;

	private String icon_url;

	private int catalog_total;

	private String link_type;

	private String refer_type;

	/**
	 * Held by reference: setCategorys stores the given list and getCategorys returns that same
	 * list, so changes made through either side are shared.
	 */
	private List<String> categorys;

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public int getCatalog_total() {
		return catalog_total;
	}

	public void setCatalog_total(int catalog_total) {
		this.catalog_total = catalog_total;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getRefer_type() {
		return refer_type;
	}

	public void setRefer_type(String refer_type) {
		this.refer_type = refer_type;
	}

	private String catalog_id;

	private String hero_id;

	private String categoryString;

	private boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryString() {
		return categoryString;
	}

	public void setCategoryString(String categoryString) {
		this.categoryString = categoryString;
	}

	public String getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public String getHero_id() {
		return hero_id;
	}

	public void setHero_id(String hero_id) {
		this.hero_id = hero_id;
	}

	public List<String> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<String> categorys) {
		this.categorys = categorys;
	}

}
