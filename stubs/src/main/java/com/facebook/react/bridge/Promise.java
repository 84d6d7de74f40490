// Stand-in for React Native's com.facebook.react.bridge.Promise (the JS engine cannot run on the JVM, so a plain Java stand-in):
// keeps what it was resolved or rejected with so the caller can read it.
package com.facebook.react.bridge;

public class Promise {

    private boolean mResolved;
    private boolean mRejected;
    private Object mValue;
    private String mRejectCode;
    private String mRejectMessage;

    public synchronized void resolve(Object value) {
        mResolved = true;
        mValue = value;
    }

    public synchronized void reject(String code, String message) {
        mRejected = true;
        mRejectCode = code;
        mRejectMessage = message;
    }

    public synchronized boolean isResolved() {
        return mResolved;
    }

    public synchronized boolean isRejected() {
        return mRejected;
    }

    public synchronized Object getValue() {
        return mValue;
    }

    public synchronized String getRejectCode() {
        return mRejectCode;
    }

    public synchronized String getRejectMessage() {
        return mRejectMessage;
    }
}
