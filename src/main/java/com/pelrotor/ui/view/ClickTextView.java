/*
 * TextView whose text color follows its enabled and pressed state. The three colors can be set
 * through the ClickTextView styleable attributes, and otherwise default to tr_gray, tr_black and
 * tr_dark. The one-argument constructor keeps those defaults.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.ralretix.android.R;

public class ClickTextView extends TextView {
	/**
	 * These initializers run before the constructor bodies, so they act as the fallbacks for any
	 * attribute that is not given.
	 */
	int defaultColor = getResources().getColor(R.color.tr_gray);
	int enableColor = getResources().getColor(R.color.tr_black);
	int pressedColor = getResources().getColor(R.color.tr_dark);

	ColorStateList colorStateList;

	public ClickTextView(Context context) {
		super(context);
	}

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ClickTextView, 0, 0);
		defaultColor = a.getColor(R.styleable.ClickTextView_defaultColor,
				defaultColor);
		enableColor = a.getColor(R.styleable.ClickTextView_enableColor,
				enableColor);
		pressedColor = a.getColor(R.styleable.ClickTextView_pressedColor,
				pressedColor);
		a.recycle();
	}

	public ClickTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ClickTextView, defStyle, 0);
		defaultColor = a.getColor(R.styleable.ClickTextView_defaultColor,
				defaultColor);
		enableColor = a.getColor(R.styleable.ClickTextView_enableColor,
				enableColor);
		pressedColor = a.getColor(R.styleable.ClickTextView_pressedColor,
				pressedColor);
		a.recycle();
	}

	/**
	 * Enabled uses defaultColor and disabled uses enableColor, the field names as they stand.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) {
			setTextColor(defaultColor);
		} else {
			setTextColor(enableColor);
		}
		super.setEnabled(enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		// On release the color returns to defaultColor, the enabled color. Disabled views and API
		// levels below 14 are not changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isEnabled()) {
			if (pressed) {
				setTextColor(pressedColor);
			} else {
				setTextColor(defaultColor);
			}
		}
		super.setPressed(pressed);
	}

}
