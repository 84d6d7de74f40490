/*
 * Click helpers for views: the isFastDoubleClick overloads reject repeated clicks by comparing the
 * current time with timestamps kept in static fields, and the other methods gray out a view while
 * it is pressed and restore it afterwards. All four debounce overloads read and write the same
 * lastClickTime, so a click accepted through any overload starts a 200 ms lockout for all of them.
 * The visual helpers either build a StateListDrawable once, attach a touch listener that tints on
 * down and clears on up or cancel, or leave the caller to pair addClickEffect with
 * clearClickEffect.
 */
package com.pelrotor.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

public class ClickUtil {
	
	/**
	 * Activity of the last click accepted by an overload that takes an Activity; read together
	 * with lastChangeTime.
	 */
	private static Activity lastChangeActivity;
	private static final float[] BUTTON_PRESSED = new float[] {
		2f, 0, 0, 0, -50,
		0, 2f, 0, 0, -50,
		0, 0, 2f, 0, -50,
		0, 0, 0, 5, 0 };
	private static final float[] BUTTON_RELEASED = new float[] {
		1f, 0, 0, 0, 0,
		0, 1f, 0, 0, 0,
		0, 0, 1f, 0, 0,
		0, 0, 0, 1, 0 };
	
	static int pressed = android.R.attr.state_pressed;
	static int window_focused = android.R.attr.state_window_focused;
	static int focused = android.R.attr.state_focused;
	static int selected = android.R.attr.state_selected;

	/**
	 * State of the last accepted click only; rejected clicks never write these, so a burst of
	 * rejected taps does not push the lockout further out.
	 */
	private static View lastClickView = null;
	private static long lastClickTime = 0;
	private static long lastChangeTime = 0;
	// 防双击
	public static boolean isFastDoubleClick(View v) {
		long currentClickTime = System.currentTimeMillis();
		// Rejects a click within 1000 ms of the last accepted click on the same view, or within
		// 200 ms of any accepted click. Example: view A accepted at t=0, A at t=800 rejected, view
		// B at t=150 rejected, B at t=300 accepted, which then makes B and 300 the new reference.
		if (((System.currentTimeMillis() - lastClickTime) < 1000
				&& lastClickView == v)||((System.currentTimeMillis() - lastClickTime) < 200)) {
			return true;
		} else {
			lastClickTime = currentClickTime;
			lastClickView = v;
			return false;
		}
	}
	
	// 全局防双击
	public static boolean isFastDoubleClick(View v,Activity activity) {
		long currentClickTime = System.currentTimeMillis();
		
		// Because && binds tighter than ||, this reads as three alternatives: same view within
		// 1000 ms, same activity within 1000 ms of lastChangeTime, or any click within 200 ms.
		if ((System.currentTimeMillis() - lastClickTime) < 1000
				&& lastClickView == v ||
				((System.currentTimeMillis() - lastChangeTime) < 1000
				&& lastChangeActivity == activity)||((System.currentTimeMillis() - lastClickTime) < 200)) {
			return true;
		} else {
			lastClickTime = currentClickTime;
			lastChangeTime = currentClickTime;
			lastChangeActivity = activity;
			lastClickView = v;
			return false;
		}
	}
	
	public static boolean isFastDoubleClick(Activity activity) {
		long currentClickTime = System.currentTimeMillis();

		// Activity-only variant: the view is not compared, but lastClickView is left as it was and
		// lastClickTime is still updated.
		if ((((System.currentTimeMillis() - lastChangeTime) < 1000 && lastChangeActivity == activity) || ((System
				.currentTimeMillis() - lastClickTime) < 200))) {
			return true;
		} else {
			lastClickTime = currentClickTime;
			lastChangeTime = currentClickTime;
			lastChangeActivity = activity;
			return false;
		}
	}
	
	public static boolean isFastDoubleClick(View v,long showcontroltime) {
		long currentClickTime = System.currentTimeMillis();
		// The caller's window replaces the 1000 ms same-view limit, but the 200 ms check still
		// applies, so a window of 100 ms behaves like 200 ms.
		if (((System.currentTimeMillis() - lastClickTime) < showcontroltime
				&& lastClickView == v)||((System.currentTimeMillis() - lastClickTime) < 200)) {
			return true;
		} else {
			lastClickTime = currentClickTime;
			lastClickView = v;
			return false;
		}
	}
	
	public static void setImageViewClickEffect(View v, int id) {
		// Views that are not ImageViews are left unchanged.
		if (v instanceof ImageView) {
			StateListDrawable state = new StateListDrawable();
			// 获取正常状态下的一个图片
			Drawable up = v.getResources().getDrawable(id);
			// mutate() gives this copy its own state so the gray filter does not also tint the
			// normal image loaded from the same resource.
			Drawable down = v.getResources().getDrawable(id).mutate();
			// 按下状态变灰
			down.setColorFilter(Color.GRAY,
					android.graphics.PorterDuff.Mode.MULTIPLY);
			// StateListDrawable uses the first entry whose states all match, so these pressed,
			// selected and focused entries must precede the empty fallback; -focused means the
			// view is not focused.
			state.addState(new int[] { pressed, window_focused }, down);
			state.addState(new int[] { pressed, -focused }, down);
			state.addState(new int[] { selected }, down);
			state.addState(new int[] { focused }, down);
			// An empty state set matches every state, so the normal image is the default when
			// nothing above matched.
			state.addState(new int[] {}, up);
			ImageView image = (ImageView) v;
			image.setImageDrawable(state);
		}
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setClickEffect1(View tochView,final View effect,final boolean isSrc) {
		tochView.setOnTouchListener(new View.OnTouchListener() {
	         @Override
	         @SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
	             // Only ACTION_DOWN applies the effect; ACTION_UP and ACTION_CANCEL both undo it
	             // so a drag off the view does not leave it gray.
	             if(event.getAction() == MotionEvent.ACTION_DOWN)
	             {
	         		// With isSrc an ImageView with no drawable gets no effect at all rather than
	         		// falling through to its background; a TextView switches text color, and any
	         		// other view, or isSrc false, tints the background.
	         		if(isSrc&&effect instanceof ImageView){
	         			if(((ImageView)effect).getDrawable()!=null)
	         			((ImageView)effect).getDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
	         		}else if(isSrc&&effect instanceof TextView){
	         			((TextView)effect).setTextColor(effect.getResources().getColor(R.color.tr_halfred));
	         		}else if(effect!=null&&effect.getBackground()!=null){
	         			effect.getBackground().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
	         		}
	             }
	             else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
	             {

		         		// The TextView is always set to R.color.tr_red on release, whatever color
		         		// it had before the press.
		         		if(isSrc&&effect instanceof ImageView){
		         			if(((ImageView)effect).getDrawable()!=null)
		         			((ImageView)effect).getDrawable().clearColorFilter();
		         		}else if(isSrc&&effect instanceof TextView){
		         			((TextView)effect).setTextColor(effect.getResources().getColor(R.color.tr_red));
		         		}else if(effect!=null&&effect.getBackground()!=null){
		         			effect.getBackground().clearColorFilter();
		         		}

	             }
	             // Returning false leaves the event unconsumed, so the view's own click handling
	             // still runs.
	             return false;
	             }
		});
	}
	
	/**
	 * Same tinting as the ACTION_DOWN branch without the TextView case; a null view is ignored.
	 */
	public static void addClickEffect(View v,boolean isSrc){
		if(v!=null){
    		if(isSrc&&v instanceof ImageView){
    			if(((ImageView)v).getDrawable()!=null)
    			((ImageView)v).getDrawable().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
    		}else if(v.getBackground()!=null){
    			v.getBackground().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
    		}
    	}
	}

	
	/**
	 * Undoes addClickEffect; it must be called with the same isSrc so the filter is cleared from
	 * the same drawable it was set on.
	 */
	public static void clearClickEffect(View v,boolean isSrc){
		if(v!=null){
    		if(isSrc&&v instanceof ImageView){
    			if(((ImageView)v).getDrawable()!=null)
    			((ImageView)v).getDrawable().clearColorFilter();
    		}else if(v.getBackground()!=null){
    			v.getBackground().clearColorFilter();
    		}
    	}
	}
	
}
