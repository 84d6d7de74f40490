/*
 * Measures the default display once and caches it in two static fields, always storing the shorter
 * side as width and the longer as height, so the result does not depend on rotation; e.g. a 1920
 * by 1080 landscape reading gives width 1080 and height 1920.
 */
package com.pelrotor.device;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {
    //屏幕宽度 高度
    public static float screectWidth = 0.0f;
    public static float screenHeight = 0.0f;


    public static float getWidth(Activity activity) {
        // A width under 100, including the initial 0, counts as not yet measured; both getters
        // test this same field, so whichever runs first fills both values.
        if (screectWidth < 100) {
            WindowManager wManager = activity.getWindowManager();
            Display display = wManager.getDefaultDisplay();
            float w = display.getWidth();
            float h = display.getHeight();
            if (w < h) {
                screectWidth = w;
                screenHeight = h;
            } else {
                screectWidth = h;
                screenHeight = w;
            }
        }
        return screectWidth;
    }

    public static float getHeight(Activity activity) {
        if (screectWidth < 100) {
            WindowManager wManager = activity.getWindowManager();
            Display display = wManager.getDefaultDisplay();
            float w = display.getWidth();
            float h = display.getHeight();
            if (w < h) {
                screectWidth = w;
                screenHeight = h;
            } else {
                screectWidth = h;
                screenHeight = w;
            }
        }
        return screenHeight;
    }
}
