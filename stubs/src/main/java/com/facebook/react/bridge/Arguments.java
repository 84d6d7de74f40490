// Stand-in for React Native's com.facebook.react.bridge.Arguments (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
