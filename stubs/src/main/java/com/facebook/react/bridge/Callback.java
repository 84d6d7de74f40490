// Stand-in for React Native's com.facebook.react.bridge.Callback (the JS engine cannot run on the JVM, so a plain Java stand-in):
// keeps the arguments of each invoke so the caller can read what a native method gave back.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class Callback {

    private final List<Object[]> mInvocations = new ArrayList<>();

    public synchronized void invoke(Object... args) {
        mInvocations.add(args);
    }

    public synchronized int getInvokeCount() {
        return mInvocations.size();
    }

    /** Arguments of the last invoke, or null if it was never invoked. */
    public synchronized Object[] getLastArgs() {
        return mInvocations.isEmpty() ? null : mInvocations.get(mInvocations.size() - 1);
    }
}
