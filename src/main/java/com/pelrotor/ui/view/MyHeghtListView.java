package com.pelrotor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to the full height of all its items, for use inside a scrolling parent.
 */
public class MyHeghtListView extends ListView {

	public MyHeghtListView(Context context) {
		super(context);
	}

	public MyHeghtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHeghtListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
