/*
 * A view's visual position in its parent is its layout edge plus its translation.
 */
package com.pelrotor.util;

import android.view.View;

/**
 * 视图在父容器中的位置（left/top 加上平移量）。
 */
public class ViewUtil {

    public static float getX(View view) {
        return view.getLeft() + view.getTranslationX();
    }

    public static float getY(View view) {
        return view.getTop() + view.getTranslationY();
    }
}
