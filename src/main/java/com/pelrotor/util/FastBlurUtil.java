/*
 * toBlur scales the bitmap down, copies it into a mutable ARGB_8888 bitmap, and runs three rounds
 * of horizontal then vertical box blur over its pixel array. Each round writes pixels into temp
 * and back again, so after the loop the result is in pixels. boxBlur does the per-line sliding
 * average, with clamp and index handling edges and addressing.
 */
package com.pelrotor.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：先按 scaleRatio 缩小，再做三次盒式模糊（近似高斯），结果是缩小后的图。
 */
public class FastBlurUtil {

    private static final int RADIUS = 8;

    public static Bitmap toBlur(Bitmap originBitmap, int scaleRatio) {
        if (originBitmap == null) {
            return null;
        }
        if (scaleRatio <= 0) {
            scaleRatio = 1;
        }
        // Integer division with a floor of 1 pixel: a 1080 x 1920 bitmap at ratio 8 becomes 135 x
        // 240.
        int width = Math.max(1, originBitmap.getWidth() / scaleRatio);
        int height = Math.max(1, originBitmap.getHeight() / scaleRatio);
        Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, width, height, RADIUS, true);
            boxBlur(temp, pixels, width, height, RADIUS, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向上的滑动窗口平均，窗口为 2 * radius + 1，边缘取最近的像素。
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Primes the window sums for position 0 with pixels -radius to radius, repeating
                // the edge pixel for positions off the line.
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the average for position i, then slides the window by dropping pixel i -
                // radius and adding pixel i + radius + 1. Each pixel therefore costs the same work
                // whatever the radius; the window is 17 pixels for RADIUS 8.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int pOut = in[index(line, clamp(i - radius, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
