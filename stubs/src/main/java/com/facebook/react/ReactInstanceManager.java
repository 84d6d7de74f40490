// Stand-in for React Native's com.facebook.react.ReactInstanceManager (the JS engine cannot run on the JVM, so a plain Java stand-in).
// It builds the React context and the packages' native modules and view managers, and tracks the host activity;
// with no JavaScript to consume a back press, onBackPressed goes straight to the default back handler.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages == null ? new ArrayList<ReactPackage>() : new ArrayList<>(packages);
    }

    /** Builds the React context and the packages' modules once. */
    synchronized ReactApplicationContext createReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplicationContext);
            for (ReactPackage reactPackage : mPackages) {
                mNativeModules.addAll(reactPackage.createNativeModules(mReactContext));
                mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
            }
        }
        return mReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mBackBtnHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
            mBackBtnHandler = null;
        }
    }

    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }
}
