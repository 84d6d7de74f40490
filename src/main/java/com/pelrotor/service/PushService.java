/*
 * Service whose callbacks do no work: binding returns null, and every start returns START_STICKY
 * without reading the intent.
 */
package com.pelrotor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻后台的推送服务（推送的收发由 JPush 完成）；被系统回收后自动重启。
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
