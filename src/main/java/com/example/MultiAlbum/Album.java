/*
 * Plain data holder for one album row, with its fields set directly by callers.
 */
package com.example.MultiAlbum;

/**
 * 一个相册：目录名、"(图片数)"形式的数量文字和封面图片路径。
 */
public class Album {
	public String mName;
	public String mNum;
	public String mCoverUrl;
}
