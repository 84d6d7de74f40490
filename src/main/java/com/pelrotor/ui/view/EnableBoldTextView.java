/*
 * TextView that shows bold text while enabled and normal weight while disabled.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class EnableBoldTextView extends TextView {
	ColorStateList colorStateList;

	public EnableBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EnableBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnableBoldTextView(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			// A null typeface with a style makes TextView choose the default family in that style,
			// so any custom font family is lost.
			setTypeface(null,Typeface.BOLD);
		} else {
			setTypeface(null,Typeface.NORMAL);
		}
		super.setEnabled(enabled);
	}

}
