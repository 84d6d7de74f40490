/*
 * Clips the ImageView's own drawing to a centred circle, then strokes a ring just inside that
 * circle only when the border colour is not fully transparent. The clip path and paint are fields
 * reused on every draw, and setBorderColor redraws only when the colour actually changes.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws the image clipped to the largest circle that fits the view, with a 2 dp ring on
 * its edge in the border colour (transparent until setBorderColor).
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderColor = Color.TRANSPARENT;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderColor(int borderColor) {
		if (this.borderColor != borderColor) {
			this.borderColor = borderColor;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout the size is 0 and a zero-radius clip would hide everything, so drawing is
		// skipped.
		if (w == 0 || h == 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		// A stroke straddles its path, so the radius shrinks by half the stroke width: at density
		// 2 the width is 4 px, and a 100 px view draws its ring at radius 48.
		if (Color.alpha(borderColor) != 0) {
			float borderWidth = 2 * getResources().getDisplayMetrics().density;
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2, borderPaint);
		}
	}
}
