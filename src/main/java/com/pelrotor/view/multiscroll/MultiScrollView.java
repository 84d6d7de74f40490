package com.pelrotor.view.multiscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Outer ScrollView of a page holding scrollable lists ({@link MultiListView}). While child scroll
 * is allowed it never takes a gesture away from a child, so a list under the finger scrolls
 * itself; while it is forbidden (the default) it intercepts drags like any ScrollView and the page
 * scrolls as a whole.
 */
public class MultiScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;
    private boolean childScrollAllowed;

    public MultiScrollView(Context context) {
        super(context);
    }

    public MultiScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void allowChildScroll() {
        childScrollAllowed = true;
    }

    public void forbidChildScroll() {
        childScrollAllowed = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childScrollAllowed) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
