// Stand-in for React Native's com.facebook.react.bridge.WritableMap (the JS engine cannot run on the JVM, so a plain Java stand-in):
// a map of the values put into it, readable back through its getters.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    public boolean hasKey(String key) {
        return mValues.containsKey(key);
    }

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    public int getInt(String key) {
        return ((Number) mValues.get(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) mValues.get(key)).doubleValue();
    }

    public boolean getBoolean(String key) {
        return (Boolean) mValues.get(key);
    }

    public WritableArray getArray(String key) {
        return (WritableArray) mValues.get(key);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
