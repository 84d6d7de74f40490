/*
 * TextView with a red text color while enabled and tr_dark while disabled. On API 14 and above, an
 * enabled view turns half-red while pressed and returns to red on release.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.ralretix.android.R;

public class ClickRedTextView extends TextView {
	ColorStateList colorStateList;

	public ClickRedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickRedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickRedTextView(Context context) {
		super(context);
	}

	/**
	 * Only sets the color when setEnabled is called; the color given in XML stays until the first
	 * call.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			setTextColor(getResources().getColor(R.color.tr_red));
		} else {
			setTextColor(getResources().getColor(R.color.tr_dark));
		}
		super.setEnabled(enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Pressing a disabled view leaves its tr_dark color unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isEnabled()) {
			if (pressed) {
				setTextColor(getResources().getColor(R.color.tr_halfred));
			} else {
				setTextColor(getResources().getColor(R.color.tr_red));
			}
		}
		super.setPressed(pressed);
	}

}
