package com.pelrotor.view.multiscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView nested in a {@link MultiScrollView}. forbidParentScroll keeps the outer view from
 * taking this list's gestures (the list scrolls itself), allowParentScroll gives them back. In mix
 * mode the list leaves its gestures to the outer view. maxHeight/max record the full content
 * height once every row fits, for the page's own resizing.
 */
public class MultiListView extends ListView {

    private MultiScrollView scrollView;
    private boolean parentScrollForbidden;
    private boolean mix;
    private int maxHeight;
    private boolean max;

    public MultiListView(Context context) {
        super(context);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollView(MultiScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void forbidParentScroll() {
        parentScrollForbidden = true;
    }

    public void allowParentScroll() {
        parentScrollForbidden = false;
        if (scrollView != null) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        }
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMax(boolean max) {
        this.max = max;
    }

    public boolean isMax() {
        return max;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrollView.requestDisallowInterceptTouchEvent(parentScrollForbidden && !mix);
        }
        return super.dispatchTouchEvent(ev);
    }
}
