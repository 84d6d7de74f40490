// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (the JS engine cannot run on the JVM, so a plain
// Java stand-in): only the event emitter interface the app calls through ReactContext.getJSModule.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
