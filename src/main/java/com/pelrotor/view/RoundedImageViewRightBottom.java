/*
 * Rounds only the bottom-right corner of the clipped image by overriding the radii array the base
 * view passes to its clip path.
 */
package com.pelrotor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link RoundedImageView} with only the bottom-right corner rounded.
 */
public class RoundedImageViewRightBottom extends RoundedImageView {

    public RoundedImageViewRightBottom(Context context) {
        super(context);
    }

    public RoundedImageViewRightBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageViewRightBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] getRadii(float rx, float ry) {
        // The third pair is the bottom-right corner; zeros keep the other three corners square.
        return new float[]{0, 0, 0, 0, rx, ry, 0, 0};
    }
}
