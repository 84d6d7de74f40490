/*
 * Static helpers around BitmapFactory and Bitmap. The decoders first read only the image bounds to
 * pick a power-of-two inSampleSize, so large files decode at reduced size. The rest cover
 * rotation, JPEG and Base64 encoding, and size arithmetic. compressBitmap and getBitmapFromFile
 * both follow the bounds-then-decode order that computSize depends on.
 */
package com.pelrotor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 图片的缩放解码、旋转和编码。
 */
public class BitmapUtils {

    /**
     * 解码 path 的图片，长边不超过 maxSize 像素（先按 2 的幂采样，再等比缩放）；读不了时为 null。
     */
    public static Bitmap compressBitmap(int maxSize, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // A bounds-only decode fills outWidth and outHeight, or leaves them non-positive when the
        // file is missing or is not an image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // Doubles the sample while one more halving still keeps the long side at or above maxSize.
        // With maxSize 1000, a 4000 px side gives sample 4 (1000 px), and a 3000 px side gives
        // sample 2 (1500 px).
        while (longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Sampling only reaches powers of two, so the 1500 px case is scaled here by 1000/1500 to
        // exactly 1000 px. Math.max keeps a very thin side from rounding to 0.
        if (longSide > maxSize) {
            float scale = (float) maxSize / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * JPEG（质量 100）字节；bitmap 为 null 时为 null。
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * JPEG 字节的 Base64（不换行）；bitmap 为 null 时为 ""。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        byte[] bytes = bitmapToBytes(bitmap);
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 按 width x height 采样解码文件；文件不存在或解不了时为 null。
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        opts.inSampleSize = computSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    /**
     * 顺时针旋转 angle 度后的新图。
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap with a matrix recomputes the bounds of the rotated image, so a 90 degree
        // turn swaps the result's width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 本地图片的像素宽度，读不了时为 0。
     */
    public static int getLocalBitmapWidth(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return Math.max(opts.outWidth, 0);
    }

    /**
     * 宽 imgWidth、高 imgHeight 的图按 showWidth 宽显示时的高度。
     */
    public static int getImgHeght(int showWidth, int imgWidth, int imgHeight) {
        if (imgWidth <= 0) {
            return imgHeight;
        }
        // Widened to long so showWidth times imgHeight cannot overflow int. Showing a 4000 x 3000
        // image 1080 wide gives 1080*3000/4000 = 810.
        return (int) ((long) showWidth * imgHeight / imgWidth);
    }

    /**
     * 解码到不小于 reqWidth x reqHeight 时可用的最大 inSampleSize（2 的幂）；opts 须是只读了尺寸的。
     */
    public static int computSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Stops before either side would fall below its request. A 4000 x 3000 image requested at
        // 1000 x 1000 reaches 2 (2000 x 1500) but not 4, since 3000/4 = 750.
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 用 RGB_565 解码图片资源，省内存。
     */
    public static Drawable getDrawable(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas of
        // the resource lose their transparency.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 图片占用的字节数。
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Row stride times row count, which includes any padding at the end of each row.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
