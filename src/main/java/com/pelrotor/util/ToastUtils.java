/*
 * Shows short or long toasts through MainApplication.getContext(). The calling thread must have a
 * Looper, normally the main thread.
 */
package com.pelrotor.util;

import android.widget.Toast;

import cn.ralretix.android.MainApplication;

/**
 * 用应用的 Context 弹出提示，调用方不必传 Context。
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
