package com.pelrotor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid under the package name some adapters import; it is
 * {@link com.pelrotor.ui.view.MyGridView}.
 */
public class MyGridView extends com.pelrotor.ui.view.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
