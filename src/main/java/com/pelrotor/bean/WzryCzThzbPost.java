/*
 * Mutable counterpart of WzryCzThzb that holds two EquipPost values and a content string behind
 * plain getters and setters.
 */
package com.pelrotor.bean;

public class WzryCzThzbPost {

	private EquipPost zb1;
	private EquipPost zb2;
	private String content;
	
	public EquipPost getZb1() {
		return zb1;
	}
	public void setZb1(EquipPost zb1) {
		this.zb1 = zb1;
	}
	public EquipPost getZb2() {
		return zb2;
	}
	public void setZb2(EquipPost zb2) {
		this.zb2 = zb2;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
