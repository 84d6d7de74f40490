/*
 * Holds flVs, mode, seconds and size as strings, and the Flvs entries in list_flvs. getMode is the
 * only getter, so mode is the one field readable from outside.
 */
package com.pelrotor.vo;

import java.util.ArrayList;

public class VideoType {
	private String flVs;
	private String mode;
	private String seconds;
	private String size;
	private ArrayList<Flvs> list_flvs;

	public void setFlVs(String flVs) {
		this.flVs = flVs;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setList_flvs(ArrayList<Flvs> list_flvs) {
		this.list_flvs = list_flvs;
	}
}
