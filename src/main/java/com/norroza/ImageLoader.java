package com.norroza;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载器整合接口
 */
public interface ImageLoader extends Serializable {
    /**
     * 显示图片的接口
     * @param context
     * @param path
     * @param imageView
     */
    public void displayImage(final Context context, String path,
                             final ImageView imageView);
}
