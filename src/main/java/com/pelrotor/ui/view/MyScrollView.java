/*
 * Extends ScrollView only to forward each onScrollChanged call, after the base handling, to one
 * optional listener held in a field. l and t are the new horizontal and vertical offsets, and oldl
 * and oldt the previous ones.
 */
package com.pelrotor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to an {@link OnScrollLis}.
 */
public class MyScrollView extends ScrollView {
	private OnScrollLis onScrollLis;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollLis(OnScrollLis onScrollLis) {
		this.onScrollLis = onScrollLis;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollLis != null) {
			onScrollLis.onSctoll(l, t, oldl, oldt);
		}
	}

	public interface OnScrollLis {
		void onSctoll(int l, int t, int oldl, int oldt);
	}
}
