/*
 * Abstract ReactNativeHost that only passes the Application on to its parent; subclasses supply
 * everything else.
 */
package com.pelrotor.rn.rnapplication;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

/**
 * 应用的 ReactNativeHost，MyReactApplication.getReactNativeHost 返回它；用的时候实现
 * getUseDeveloperSupport() 和 getPackages()。
 */
public abstract class MyReactNativeHost extends ReactNativeHost {

    public MyReactNativeHost(Application application) {
        super(application);
    }
}
