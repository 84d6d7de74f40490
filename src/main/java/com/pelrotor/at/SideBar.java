/*
 * Draws the index letters top to bottom, each in an equal slice of the view's height, and maps a
 * touch to a slice index. The current index is kept in choose, and that letter is drawn bold in
 * blue. The listener and the optional TextView are told only when the finger enters a different
 * slice, and lifting or cancelling clears both.
 */
package com.pelrotor.at;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z (and #) index bar. Touching or sliding over it reports the letter under the finger and shows
 * it in the attached TextView until the finger lifts.
 */
public class SideBar extends View {

	/**
	 * Public and mutable; drawing and touch mapping both divide the height by its length, which
	 * gives 27 slices as written.
	 */
	public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no letter is being touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division: a height of 540 gives slices of 20 px, and letter i is drawn with its
		// baseline at 20 * (i + 1).
		int singleHeight = getHeight() / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			// 11 scaled pixels, so the letters follow the user's font size setting.
			paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			if (i == choose) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			float x = width / 2f - paint.measureText(b[i]) / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Example: with a height of 540, a touch at y = 105 gives 105 / 540 * 27 = 5.25, truncated
		// to 5, which is "F".
		int c = (int) (event.getY() / getHeight() * b.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// The range check is needed because the finger can slide past the top or bottom of the
		// view; further events inside the same slice report nothing.
		if (c != choose && c >= 0 && c < b.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture after the
		// first touch.
		return true;
	}
}
