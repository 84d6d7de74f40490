// Stand-in for React Native's com.facebook.react.uimanager.events.RCTEventEmitter (the JS engine cannot run on the JVM, so a plain
// Java stand-in): the view event interface the app calls through ReactContext.getJSModule, which records each call.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
