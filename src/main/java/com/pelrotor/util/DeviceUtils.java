/*
 * Static helpers that read display metrics and system services through the given Context or
 * Activity. They cover a per-install id kept in preferences, dp-to-pixel conversion, screen size,
 * and showing, hiding and measuring the soft keyboard. The keyboard height is estimated from
 * window geometry and comes out as 0 until the window has been laid out.
 */
package com.pelrotor.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * 设备信息：设备 id、屏幕尺寸、dp 换算和软键盘。
 */
public class DeviceUtils {

    /**
     * 第一次调用时生成一个随机 UUID 存进 "device" 配置，之后一直返回这一个。
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        // An empty string means no id is stored yet; commit writes to disk before returning.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5,
        // giving 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 收起 view 所在窗口的软键盘；view 为空时用 Activity 当前的焦点。
     */
    public static void hideSoftInput(Context context, View view) {
        // A null view falls back to the focused view only for an Activity context; otherwise there
        // is no window token and the call does nothing.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 给当前有焦点的输入框弹出软键盘。
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
            // toggled instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static boolean isSoftShowing(Activity activity) {
        return getSupportSoftInputHeight(activity) > 0;
    }

    /**
     * 软键盘的高度：窗口高度减去可见区域的底部，再减去底部导航栏的高度。
     */
    public static int getSupportSoftInputHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        // The visible frame ends at the keyboard's top, so the rest of the root height is keyboard
        // plus any navigation bar. For example, 2340 - 1400 = 940, and subtracting a 130 px bar
        // leaves 810.
        int softInputHeight = screenHeight - rect.bottom;
        softInputHeight -= getSoftButtonsBarHeight(activity);
        return softInputHeight < 0 ? 0 : softInputHeight;
    }

    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The bar height is the gap between the real display height and the usable height; it is 0
        // where they match.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
