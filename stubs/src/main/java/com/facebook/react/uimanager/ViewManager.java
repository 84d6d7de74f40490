// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Native events exported to JS as bubbling props; none unless a manager adds some. */
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
