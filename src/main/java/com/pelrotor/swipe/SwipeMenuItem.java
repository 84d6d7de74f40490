/*
 * Holds the settings of one swipe-menu button as plain fields with a getter and setter each.
 * Nothing here checks or converts the values, so title size, colour and width keep whatever the
 * caller sets. Unset ints stay 0, and the title and background stay null.
 */
package com.pelrotor.swipe;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: title, its size (sp), colour and style, background and width
 * in pixels.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private int titleSize;
    private int titleColor;
    /**
     * Starts as Typeface.NORMAL, so an item with no style set still carries a valid style; it is
     * the only field given a starting value besides the context.
     */
    private int typeface = Typeface.NORMAL;
    private Drawable background;
    /**
     * In pixels, per the class comment, and 0 until setWidth is called.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * A {@link Typeface} style such as {@link Typeface#BOLD}.
     */
    public int getTypeface() {
        return typeface;
    }

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
