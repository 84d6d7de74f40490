/*
 * Each @ReactMethod reads MainApplication's state on demand and returns it to JS through a
 * callback map. No data is cached in the module, so JS sees the current values on every call. The
 * avatar methods switch to the UI thread of mainNewActivity and pass the JS promise through
 * unchanged, so that activity settles it. getStatusHeight answers synchronously.
 */
package com.pelrotor.rn;

import android.content.res.Resources;

import cn.ralretix.android.MainApplication;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.pelrotor.bean.Country;

import java.util.List;

/**
 * Native module exposing user info, the country list and avatar
 * upload to JS, and allowing JS to close the RNTestActivity.
 */
public class RNTestViewController extends ReactContextBaseJavaModule {

    public RNTestViewController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name under which JS finds this module among the native modules.
        return "RNTestViewController";
    }

    //    获取用户头像昵称等信息
    @ReactMethod
    public void getUserInfo(Callback callback) {
        WritableMap map = Arguments.createMap();
        map.putString("nick_name", MainApplication.getApplication().getNickname());
        map.putString("user_name", MainApplication.getApplication().getUsername());
        map.putString("avatar_url", MainApplication.getApplication().getTouxiang());
        // The gender is always sent as "m", whatever the stored user.
        map.putString("gender_str", "m");
        callback.invoke(map);
    }

    @ReactMethod
    public void getCountryInfo(Callback callback) {
        List<Country> countries = MainApplication.getApplication().getCountries();
        WritableMap map = Arguments.createMap();
        WritableArray jsonArray = Arguments.createArray();
        for(int i=0; i<countries.size(); i++) {
            WritableMap value = Arguments.createMap();
            // Each country becomes a map with its id as a number and its name under "value", and
            // the list goes to JS under the key "countruList" as spelled here.
            value.putDouble("id", countries.get(i).id);
            value.putString("value", countries.get(i).name);
            jsonArray.pushMap(value);
        }
        map.putArray("countruList", jsonArray);
        callback.invoke(map);
    }

    @ReactMethod
    public void dismissVC() {
        // Finishes whichever RNTestActivity was created last, if it is not destroyed yet.
        if (RNTestActivity.activity != null) {
            RNTestActivity.activity.finish();
        }
    }

    //上传图片到服务器端，并返回图片的url地址
    @ReactMethod
    public void tabkeImageToOSS(final Promise promise) {
        // React methods run off the main thread, so the call is posted to the activity's UI thread
        // before anything starts screens or dialogs.
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainApplication.getApplication().mainNewActivity.tabkeImageToOSS(promise);
            }
        });
    }

    //从本地相册选取图片，并上传到服务器端，并返回图片的url地址
    @ReactMethod
    public void earnAlbumImageToOSS(final Promise promise) {
        MainApplication.getApplication().mainNewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainApplication.getApplication().mainNewActivity.earnAlbumImageToOSS(promise);
            }
        });
    }

    /**
     * Blocking and synchronous, so JS gets the pixel height as a direct return value. It returns 0
     * when the platform has no status_bar_height resource, since getIdentifier then yields 0.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public static int getStatusHeight() {
        int statusHeight = 0;
        Resources mResources = MainApplication.getApplication().getResources();
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusHeight = mResources.getDimensionPixelSize(resourceId);
        return statusHeight;
    }

}
