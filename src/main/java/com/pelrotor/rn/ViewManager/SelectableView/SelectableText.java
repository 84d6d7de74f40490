/*
 * TextView used as a React Native native view. Its text is selectable, its selection handles are
 * circles drawn from a color and a dp size, and each new non-empty selection is sent to JS as a
 * topChange event with the selected text. The setters call updateCursorHandle to rebuild the
 * handles, and selection keeps the last range so repeats can be dropped.
 */
package com.pelrotor.rn.ViewManager.SelectableView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * RN原生控件"SelectableText"：可长按选择的文字。选择手柄为圆点(颜色、直径可设)，选中背景色可设。
 * 每次选中一段新文字，向JS发"topChange"事件(即onChange)，nativeEvent.content为选中的文字。
 */
public class SelectableText extends android.widget.TextView {

    private int cursorHandleColor = Color.parseColor("#ff4b4b");
    private float cursorHandleSizeInDp = 15;
    /**
     * 当前选中的范围和文字，没有选中时为null
     */
    private SelectionInfo selection;

    public SelectableText(Context context) {
        super(context);
        // Selection is turned on before the handles are set; the field defaults are already in
        // place at this point.
        setTextIsSelectable(true);
        updateCursorHandle();
    }

    public void setCursorHandleColor(String color) {
        if (color == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, while a
        // null color is simply ignored.
        cursorHandleColor = Color.parseColor(color);
        updateCursorHandle();
    }

    public void setCursorHandleSizeInDp(float sizeInDp) {
        cursorHandleSizeInDp = sizeInDp;
        updateCursorHandle();
    }

    public void setSelectedColor(String color) {
        if (color == null) {
            return;
        }
        setHighlightColor(Color.parseColor(color));
    }

    public void setTextSize(int size) {
        super.setTextSize(size);
    }

    public void setTextColor(String color) {
        if (color == null) {
            return;
        }
        super.setTextColor(Color.parseColor(color));
    }

    private void updateCursorHandle() {
        // Converts dp to pixels with rounding: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, so
        // the handle is 41 px.
        int size = (int) (cursorHandleSizeInDp * getResources().getDisplayMetrics().density + 0.5f);
        // Each handle gets its own drawable instance.
        setTextSelectHandle(handle(size));
        setTextSelectHandleLeft(handle(size));
        setTextSelectHandleRight(handle(size));
    }

    private GradientDrawable handle(int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(cursorHandleColor);
        drawable.setSize(size, size);
        return drawable;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A negative or empty range clears selection and sends nothing.
        if (selStart < 0 || selEnd < 0 || selStart == selEnd) {
            selection = null;
            return;
        }
        // Puts the ends in order, so a selection reported as (8, 3) becomes 3..8.
        int start = Math.min(selStart, selEnd);
        int end = Math.max(selStart, selEnd);
        // The same range as last time does not send a second event.
        if (selection != null && selection.mStart == start && selection.mEnd == end) {
            return;
        }
        selection = new SelectionInfo();
        selection.mStart = start;
        selection.mEnd = end;
        selection.mSelectionContent = getText().subSequence(start, end).toString();
        // Outside a ReactContext the selection is still stored, but no event is sent. The event is
        // addressed to this view's id.
        if (getContext() instanceof ReactContext) {
            WritableMap event = Arguments.createMap();
            event.putString("content", selection.mSelectionContent);
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
        }
    }
}
