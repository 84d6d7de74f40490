/*
 * Turns a Bitmap into PNG bytes for sharing.
 */
package com.pelrotor.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的小工具。
 */
public class Util {

    /**
     * PNG 字节（微信分享的缩略图）；needRecycle 时压缩完回收 bmp。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compression has copied the pixels into the stream; the caller
        // must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
