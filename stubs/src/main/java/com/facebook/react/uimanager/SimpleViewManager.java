// Stand-in for React Native's com.facebook.react.uimanager.SimpleViewManager (the JS engine cannot run on the JVM, so a plain Java stand-in).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
