/*
 * Holds two Vod references plus per-slot text, name and watch strings and bitmaps. All fields are
 * public and assigned by callers; the class has no logic.
 */
package com.pelrotor.bean;

import android.graphics.Bitmap;

public class JustTwoVideo {

    public Vod vod1;
    public Vod vod2;
    public String text1;
    public String name1;
    public String watch1;
    public Bitmap touxiang1;
    public Bitmap v1;
    public Bitmap game1;
    public String text2;
    public String name2;
    public String watch2;
    public Bitmap touxiang2;
    public Bitmap v2;
    public Bitmap game2;

    public int number;

}
