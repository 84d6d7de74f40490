// Stand-in for React Native's com.facebook.react.bridge.WritableArray (the JS engine cannot run on the JVM, so a plain Java stand-in):
// a list of the values pushed into it, readable back through its getters.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {

    private final List<Object> mValues = new ArrayList<>();

    public void pushMap(WritableMap map) {
        mValues.add(map);
    }

    public int size() {
        return mValues.size();
    }

    public WritableMap getMap(int index) {
        return (WritableMap) mValues.get(index);
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
