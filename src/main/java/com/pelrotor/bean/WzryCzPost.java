/*
 * Mutable holder that mirrors WzryCz but uses EquipPost and WzryCzThzbPost element types and adds
 * game_id; its private fields are reached through plain getters and setters.
 */
package com.pelrotor.bean;

import java.util.List;

public class WzryCzPost {

	private String game_id; 
	private List<EquipPost> cz ;
	private List<EquipPost> xxhc ;
	private String content;
	private List<WzryCzThzbPost> thzbs;
	/**
	 * Stays 0 until setEditorNumber is called.
	 */
	private int editorNumber=0;
	
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public List<EquipPost> getCz() {
		return cz;
	}
	/**
	 * The list setters store the caller's reference as is, so later changes to that list show
	 * through the getters.
	 */
	public void setCz(List<EquipPost> cz) {
		this.cz = cz;
	}
	public List<EquipPost> getXxhc() {
		return xxhc;
	}
	public void setXxhc(List<EquipPost> xxhc) {
		this.xxhc = xxhc;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<WzryCzThzbPost> getThzbs() {
		return thzbs;
	}
	public void setThzbs(List<WzryCzThzbPost> thzbs) {
		this.thzbs = thzbs;
	}
	public int getEditorNumber() {
		return editorNumber;
	}
	public void setEditorNumber(int editorNumber) {
		this.editorNumber = editorNumber;
	}
	
}
