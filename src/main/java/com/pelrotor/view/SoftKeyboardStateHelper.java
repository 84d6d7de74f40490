/*
 * Registers itself on the root view's layout observer when constructed. On each global layout pass
 * it compares the root height with the visible window frame. The isSoftKeyboardOpened flag means
 * listeners hear only transitions, not every pass.
 */
package com.pelrotor.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the layout of an activity's root view and tells listeners when the soft keyboard opens
 * (the visible part of the window shrinks by more than 100 dp) or closes again.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are never removed; each one added hears every later open and close.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        // If the keyboard opens before any listener is added, the flag is already set, so later
        // listeners get no open call for it.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // The height hidden from the window; for example, a 1920 px root with a visible frame of
        // 0..1100 gives 820.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        final int threshold = (int) (100 * activityRootView.getResources().getDisplayMetrics().density);
        // A difference exactly equal to the threshold matches neither branch, so the state stays
        // as it was.
        if (!isSoftKeyboardOpened && heightDiff > threshold) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < threshold) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
