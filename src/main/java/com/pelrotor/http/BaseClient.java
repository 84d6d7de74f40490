/*
 * Gives the old request classes one static Volley queue, which InitVolly fills the first time it
 * is needed.
 */
package com.pelrotor.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.ralretix.android.MainApplication;

/**
 * 旧接口请求类的基类，共用一个 Volley 请求队列。
 */
public class BaseClient {
    protected static RequestQueue mQueue;

    /**
     * 第一次调用时取应用的请求队列（没有时新建一个）。
     */
    protected static void InitVolly() {
        // Once mQueue is set it is never replaced, and later calls return at once. Subclasses must
        // call InitVolly before they use mQueue.
        if (mQueue == null) {
            MainApplication application = MainApplication.getApplication();
            mQueue = application.mRequestQueue != null
                    ? application.mRequestQueue : Volley.newRequestQueue(application);
        }
    }
}
