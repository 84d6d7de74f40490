// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
