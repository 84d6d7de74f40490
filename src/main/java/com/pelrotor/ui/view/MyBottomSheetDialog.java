package com.pelrotor.ui.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * Bottom sheet that always opens fully expanded, so a short options sheet is never left half
 * shown at its peek height.
 */
public class MyBottomSheetDialog extends BottomSheetDialog {

	public MyBottomSheetDialog(Context context) {
		super(context);
	}

	public MyBottomSheetDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onStart() {
		super.onStart();
		View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
		if (sheet != null) {
			BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}
}
