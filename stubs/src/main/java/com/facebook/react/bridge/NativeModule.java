// Stand-in for React Native's com.facebook.react.bridge.NativeModule (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
