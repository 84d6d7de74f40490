/*
 * ImageView that tints its drawable gray with MULTIPLY while pressed and, after an image change,
 * while disabled; these tints apply only on API 14 and above. setEnabled(false) instead tints with
 * the tr_trwhite color, and releasing a press clears the tint only if the view is enabled. When
 * setGif(true) is set, onDraw paints the application's GIF badge into a 20×10 dp box at the
 * top-left corner after the normal image.
 */
package com.pelrotor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.util.DeviceUtils;

@SuppressLint("DrawAllocation")
public class ClickImageView extends ImageView {
	private boolean isGif = false;

	public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickImageView(Context context) {
		super(context);
	}

	/**
	 * Clears the filter on the outgoing drawable, then reapplies the tint for the current pressed
	 * or disabled state so the new drawable matches. The disabled case here uses gray rather than
	 * the tr_trwhite tint that setEnabled uses.
	 */
	@Override
	public void setImageResource(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& getDrawable() != null) {
			getDrawable().clearColorFilter();
		}
		super.setImageResource(resId);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isPressed()) {
			if (getDrawable() != null) {
				getDrawable()
						.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& !isEnabled() && getDrawable() != null) {
			getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Follows the same clear-then-reapply steps as setImageResource, but for a bitmap.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& getDrawable() != null) {
			getDrawable().clearColorFilter();
		}
		super.setImageBitmap(bm);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isPressed()) {
			if (getDrawable() != null) {
				getDrawable()
						.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& !isEnabled() && getDrawable() != null) {
			getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	/**
	 * Does not call invalidate, so the badge appears or disappears only on the next draw.
	 */
	public void setGif(boolean isGif){
		this.isGif = isGif;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isGif){
        	// overlay the GIF badge in the top-left corner
        	try{
	        	// src covers the whole badge bitmap and dst scales it to 20×10 dp converted by
	        	// DeviceUtils.dip2px; for example, at density 2 the badge is about 40×20 px.
	        	Rect src = new Rect(0,0, MainApplication.getApplication().getGifBitmap().getWidth(), MainApplication.getApplication().getGifBitmap().getHeight());
	        	Rect dst = new Rect(0, 0, DeviceUtils.dip2px(MainApplication.getApplication(),20), DeviceUtils.dip2px(MainApplication.getApplication(), 10));
	        	// Any exception or OutOfMemoryError while fetching or drawing the badge is
	        	// swallowed, so only the badge is skipped and the image still shows.
	        	canvas.drawBitmap(MainApplication.getApplication().getGifBitmap(), src, dst, null);
        	}catch(Exception e){
        		
        	}catch(OutOfMemoryError e){
        		
        	}
        }
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The tint is set before super.setEnabled, so it is already in place when the state change
		// is handled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (enabled) {
				if (getDrawable() != null) {
					getDrawable().clearColorFilter();
				}
			} else {
				if (getDrawable() != null) {
					getDrawable().setColorFilter(
							getResources().getColor(R.color.tr_trwhite),
							PorterDuff.Mode.MULTIPLY);
				}
			}
		}
		super.setEnabled(enabled);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (pressed) {
				if (getDrawable() != null) {
					getDrawable()
							.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
			} else {
				// A disabled view keeps its tint after release.
				if (isEnabled() && getDrawable() != null) {
					getDrawable().clearColorFilter();
				}
			}
		}

		super.setPressed(pressed);
	}
}
