// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (the JS engine cannot run on the JVM, so a plain Java stand-in):
// marker for interfaces whose calls are meant for JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
