package com.pelrotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable catalog node. sub_catalogs holds children of the same type, so catalogs can nest to
 * any depth.
 */
public class CatalogBean implements Serializable {

	private String catalog_id;
	
	private String link_type;
	
	private String name;
	
	private String img_url;
	
	private String refer_id;
	
	private String refer_type;
	
	private int seq;
	
	/**
	 * topics is typed Object, so callers must cast it to whatever shape was stored with setTopics.
	 */
	private Object topics;
	
	/**
	 * topic_total and catalog_total are stored apart from topics and sub_catalogs; nothing here
	 * keeps the counts in step with the collections.
	 */
	private int topic_total;
	
	private int catalog_total;
	
	private String type;
	
	private int level;
	
	/**
	 * isSelect and isSubset start false and change only through their setters; no other member
	 * writes them.
	 */
	private boolean isSelect = false;
	
	private boolean isSubset = false;
	
 public boolean isSubset() {
		return isSubset;
	}

	public void setSubset(boolean isSubset) {
		this.isSubset = isSubset;
	}

public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

/**
 * Child catalogs. The field has no initializer, so it is null until setSub_catalogs is called.
 */
private List<CatalogBean> sub_catalogs;

	/**
	 * @return the sub_catalogs
	 */
	public List<CatalogBean> getSub_catalogs() {
		return sub_catalogs;
	}

	/**
	 * @param sub_catalogs the sub_catalogs to set
	 */
	public void setSub_catalogs(List<CatalogBean> sub_catalogs) {
		this.sub_catalogs = sub_catalogs;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param seq the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the topics
	 */
	public Object getTopics() {
		return topics;
	}

	/**
	 * @param topics the topics to set
	 */
	public void setTopics(Object topics) {
		this.topics = topics;
	}

	/**
	 * @return the catalog_id
	 */
	public String getCatalog_id() {
		return catalog_id;
	}

	/**
	 * @param catalog_id the catalog_id to set
	 */
	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	/**
	 * @return the link_type
	 */
	public Object getLink_type() {
		return link_type;
	}

	/**
	 * @param link_type the link_type to set
	 */
	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	/**
	 * @return the refer_id
	 */
	public String getRefer_id() {
		return refer_id;
	}

	/**
	 * @param refer_id the refer_id to set
	 */
	public void setRefer_id(String refer_id) {
		this.refer_id = refer_id;
	}

	/**
	 * @return the refer_type
	 */
	public String getRefer_type() {
		return refer_type;
	}

	/**
	 * @param refer_type the refer_type to set
	 */
	public void setRefer_type(String refer_type) {
		this.refer_type = refer_type;
	}

	/**
	 * @return the img_url
	 */
	public String getImg_url() {
		return img_url;
	}

	/**
	 * @param img_url the img_url to set
	 */
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	/**
	 * @return the topic_total
	 */
	public int getTopic_total() {
		return topic_total;
	}

	/**
	 * @param topic_total the topic_total to set
	 */
	public void setTopic_total(int topic_total) {
		this.topic_total = topic_total;
	}

	/**
	 * @return the catalog_total
	 */
	public int getCatalog_total() {
		return catalog_total;
	}

	/**
	 * @param catalog_total the catalog_total to set
	 */
	public void setCatalog_total(int catalog_total) {
		this.catalog_total = catalog_total;
	}
	
}
