/*
 * Captures an activity's drawn window into a bitmap, blurs it and keeps the result in one
 * process-wide instance. The blur shrinks the capture by SCALE, averages it twice and scales it
 * back up. setBackground then lays a colour built from alpha and filterColor over that bitmap and
 * makes it another activity's window background. execute must run before setBackground for the
 * blur to appear. Without it, or when the window had no size, only the colour layer is used.
 * Settings and the bitmap stay on the shared instance between calls.
 */
package com.pelrotor.view.vague;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * 毛玻璃背景: {@link #execute} captures the current screen of one activity and keeps a blurred copy;
 * {@link #setBackground} puts that copy, under a translucent filter colour, as the window
 * background of the next activity.
 */
public class BlurBehind {

    /**
     * Downscale factor: a 1080×1920 window is blurred at 135×240, so each blurred pixel covers 8×8
     * screen pixels after upscaling and the averaging work shrinks 64-fold.
     */
    private static final int SCALE = 8;

    private static BlurBehind instance;

    private Bitmap blurredBitmap;
    /**
     * Only this alpha reaches the overlay, because setBackground keeps just the RGB channels of
     * filterColor and drops its own alpha.
     */
    private int alpha = 100;
    private int filterColor = Color.TRANSPARENT;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    /**
     * Alpha (0–255) of the filter colour laid over the blurred image.
     */
    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    public void execute(Activity activity, OnBlurCompleteListener listener) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Cleared first, so a window that has no size yet leaves no blur from an earlier screen;
        // setBackground then falls back to the plain colour.
        blurredBitmap = null;
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Draws the whole window hierarchy onto the bitmap on the calling thread.
            decorView.draw(new Canvas(bitmap));
            blurredBitmap = blur(bitmap);
            // The full-size capture is no longer needed once blur has produced its own scaled
            // copies.
            bitmap.recycle();
        }
        // The listener runs even when nothing was captured, and it runs before execute returns.
        if (listener != null) {
            listener.onBlurComplete();
        }
    }

    public void setBackground(Activity activity) {
        // With the default transparent filter colour and alpha 100 this gives 0x64000000, which is
        // black at 100/255 opacity.
        int color = Color.argb(alpha, Color.red(filterColor), Color.green(filterColor), Color.blue(filterColor));
        Drawable background;
        if (blurredBitmap != null) {
            // Layers draw in array order, so the translucent colour sits on top of the blurred
            // image.
            background = new LayerDrawable(new Drawable[]{
                    new BitmapDrawable(activity.getResources(), blurredBitmap), new ColorDrawable(color)});
        } else {
            background = new ColorDrawable(color);
        }
        activity.getWindow().setBackgroundDrawable(background);
    }

    /**
     * Shrinks the image, runs a 3×3 box blur twice over the small copy and scales it back up with
     * filtering.
     */
    private static Bitmap blur(Bitmap source) {
        // Math.max keeps at least one pixel on a small side: a width of 5 gives 5/8 = 0, which is
        // raised to 1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Neighbours outside the image are skipped and n counts only the pixels taken,
                    // so a corner averages 4 pixels, an edge 6 and an interior pixel 9. The centre
                    // is always inside, so n is never 0.
                    int r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        int yy = y + dy;
                        if (yy < 0 || yy >= h) {
                            continue;
                        }
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx;
                            if (xx < 0 || xx >= w) {
                                continue;
                            }
                            int p = pixels[yy * w + xx];
                            r += Color.red(p);
                            g += Color.green(p);
                            b += Color.blue(p);
                            n++;
                        }
                    }
                    // Color.rgb sets alpha to 255, so transparent parts of the capture come out
                    // opaque.
                    out[y * w + x] = Color.rgb(r / n, g / n, b / n);
                }
            }
            // The second pass reads the first pass's output, which widens each pixel's reach to a
            // 5×5 area.
            pixels = out;
        }
        small.recycle();
        Bitmap blurredSmall = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // The filtered upscale back to the source size smooths the blocks of averaged pixels.
        return Bitmap.createScaledBitmap(blurredSmall, source.getWidth(), source.getHeight(), true);
    }
}
