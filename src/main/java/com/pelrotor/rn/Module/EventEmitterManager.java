/*
 * Pushes native events into JavaScript: each method emits one fixed event name through React
 * Native's RCTDeviceEventEmitter with a single string payload, which JS receives by subscribing to
 * that name. None of the methods carry @ReactMethod, so they are called from Java. Every one
 * catches any exception, so callers never see a failed emit. The methods differ only in the event
 * name and in how the failure is reported.
 */
package com.pelrotor.rn.Module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pelrotor.util.Log;

public class EventEmitterManager extends ReactContextBaseJavaModule  {

    public EventEmitterManager(ReactApplicationContext reactContext) {
        super(reactContext);  //required by React Native
    }

    @Override
    public String getName() {
        return "EventEmitterManager";
    }


    public void sendLogin(String param) {
        try {
            // Emitted as DJQloginSuccess; on failure the stack trace is printed and the message is
            // logged under the tag TAG, as sendUnreadCounts also does.
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DJQloginSuccess", param);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "JavascriptException:" + e.getMessage());
        }
    }
    public void sendUnreadCounts(String param) {
        try {
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ReceverMessageNotify", param);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "JavascriptException:" + e.getMessage());
        }
    }
    public void sendMessage(String param) {
        try {
            // This method and deleteUserChatNotif only print the stack trace, and the emitters
            // from createTopicSuccessNotify on discard the exception without any trace.
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DidReceiveNewMessageNotify", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteUserChatNotif(String param) {
        try {
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeleteUserChatNotif", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void createTopicSuccessNotify(String param) {
        try {
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("CreateTopicSuccessNotify", param);
        } catch (Exception e) {
        }
    }
    public void sendGotoMine(String param) {
        try {
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DJQgotoMine", param);
        } catch (Exception e) {
        }
    }
    public void ListenTopicCreated(String param) {
        try {
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("listenTopicCreated", param);
        } catch (Exception e) {
        }
    }
    public void h5OpenTopicDetail(String param) {
        try {
            // The event name listenH5OpenRNDetail differs from the method name, so JS listeners
            // must subscribe to that exact string.
            this.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("listenH5OpenRNDetail", param);
        } catch (Exception e) {
        }
    }
}
