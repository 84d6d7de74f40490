// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
