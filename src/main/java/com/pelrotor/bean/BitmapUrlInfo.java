package com.pelrotor.bean;

/**
 * Plain holder for image height, width and size; nothing in this class parses JSON.
 */
public class BitmapUrlInfo {
	
	//高
	public int height;
	//大小
	public int size;
	//宽
	public int width;

}
