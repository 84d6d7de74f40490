/*
 * Rounds only the top-left and top-right corners of the clipped image by supplying its own radii
 * to the base view's drawing.
 */
package com.pelrotor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link RoundedImageView} with only the top corners rounded.
 */
public class RoundedTopImageView extends RoundedImageView {

    public RoundedTopImageView(Context context) {
        super(context);
    }

    public RoundedTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedTopImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] getRadii(float rx, float ry) {
        // The first two pairs are the top corners; the zero pairs keep both bottom corners square.
        return new float[]{rx, ry, rx, ry, 0, 0, 0, 0};
    }
}
