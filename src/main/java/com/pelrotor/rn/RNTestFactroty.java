/*
 * Caches one ReactInstanceManager in a static field, taken from the React Native host of the
 * application, which must be a MyReactApplication or the cast fails. getReactInstanceManager fills
 * the cache on first use, initManager overwrites it, and getInitManager reads the host directly
 * without touching the cache.
 */
package com.pelrotor.rn;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.pelrotor.rn.rnapplication.MyReactApplication;

public class RNTestFactroty {
    public static ReactInstanceManager mReactInstanceManager;

    public static ReactInstanceManager getReactInstanceManager(Activity context) {
        // The cache is filled only when it is empty, so the first activity's application supplies
        // the manager that all later callers share.
        if(mReactInstanceManager == null) {
            initManager(context);
        }
        return mReactInstanceManager;
    }

    public static void initManager(Activity context) {
        RNTestFactroty.mReactInstanceManager = ((MyReactApplication) context.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public static ReactInstanceManager getInitManager(Activity context) {
        return ((MyReactApplication) context.getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
