package com.pelrotor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The post editor's list of text and image blocks: a plain RecyclerView that the editors fill
 * with their own layout manager and adapter.
 */
public class EditRecyclerView extends RecyclerView {

    public EditRecyclerView(Context context) {
        super(context);
    }

    public EditRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
