// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (the JS engine cannot run on the JVM, so a plain Java
// stand-in): base of the app's native modules, which are plain objects whose @ReactMethod methods are called directly.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
