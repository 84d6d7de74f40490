/*
 * Supplies React Native with this app's native modules and its one view manager. Each
 * createNativeModules call builds a new set of six modules for the given context. Four of them are
 * also kept in public fields, so other code can reach the instances from the latest call.
 * createViewManagers adds SelectableTextManager, which makes that view available to JS.
 */
package com.pelrotor.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.pelrotor.rn.Module.CommonBridgeManager;
import com.pelrotor.rn.Module.CommonNativeModule;
import com.pelrotor.rn.Module.CommunityBridgeManager;
import com.pelrotor.rn.Module.EventEmitterManager;
import com.pelrotor.rn.Module.PersonBridgeManager;
import com.pelrotor.rn.ViewManager.SelectableView.SelectableTextManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RNTestPackage implements ReactPackage {

    /**
     * These fields are overwritten on each createNativeModules call, so they hold the latest
     * instances and stay null until the first call.
     */
    public RNTestViewController mModule;
    public CommonBridgeManager mainNewNativeModule;
    public CommonNativeModule commonNativeModule;
    public EventEmitterManager eventEmitterManager;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> moduleList = new ArrayList<>();
        mModule = new RNTestViewController(reactContext);
        moduleList.add(mModule);
        mainNewNativeModule = new CommonBridgeManager(reactContext);
        moduleList.add(mainNewNativeModule);
        commonNativeModule = new CommonNativeModule(reactContext);
        moduleList.add(commonNativeModule);
        moduleList.add(new CommunityBridgeManager(reactContext));
        moduleList.add(new PersonBridgeManager(reactContext));
        eventEmitterManager = new EventEmitterManager(reactContext);
        moduleList.add(eventEmitterManager);
        return moduleList;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new SelectableTextManager()
        );
    }
}
