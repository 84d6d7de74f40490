package com.pelrotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a rounded rectangle; the corners' radii (width and height, 4 dp unless set
 * in pixels with setmRoundWidth/setmRoundHeight, 0 squares them) apply to the corners a subclass
 * picks through {@link #getRadii(float, float)}.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int mRoundWidth = -1;
    private int mRoundHeight = -1;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmRoundWidth(int mRoundWidth) {
        this.mRoundWidth = mRoundWidth;
        invalidate();
    }

    public void setmRoundHeight(int mRoundHeight) {
        this.mRoundHeight = mRoundHeight;
        invalidate();
    }

    /**
     * Radii of the corners in the order top-left, top-right, bottom-right, bottom-left, two values
     * (x, y) each, as {@link Path#addRoundRect(RectF, float[], Path.Direction)} takes them.
     */
    protected float[] getRadii(float rx, float ry) {
        return new float[]{rx, ry, rx, ry, rx, ry, rx, ry};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 4 * getResources().getDisplayMetrics().density;
        float rx = mRoundWidth < 0 ? r : mRoundWidth;
        float ry = mRoundHeight < 0 ? r : mRoundHeight;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, getRadii(rx, ry), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
