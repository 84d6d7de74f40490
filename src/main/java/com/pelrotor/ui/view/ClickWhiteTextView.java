/*
 * TextView that uses tr_dark text while enabled or disabled and while pressed. On API 14 and above
 * it turns white when an enabled view is released.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.ralretix.android.R;

public class ClickWhiteTextView extends TextView {
	ColorStateList colorStateList;

	public ClickWhiteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickWhiteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickWhiteTextView(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Both branches set the same color, so enabling and disabling give the same look.
		if (enabled) {
			setTextColor(getResources().getColor(R.color.tr_dark));
		} else {
			setTextColor(getResources().getColor(R.color.tr_dark));
		}
		super.setEnabled(enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		// A disabled view keeps tr_dark through press and release.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isEnabled()) {
			if (pressed) {
				setTextColor(getResources().getColor(R.color.tr_dark));
			} else {
				setTextColor(getResources().getColor(R.color.white));
			}
		}
		super.setPressed(pressed);
	}

}
