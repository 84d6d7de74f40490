/*
 * Both checks read the active network from the system ConnectivityManager and return false when
 * there is none.
 */
package com.pelrotor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断（离线视频下载用）。
 */
public class NetworkUtil {

    /** 当前是否连着网。 */
    public static boolean isConnectingToInternet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 只允许在wifi下载：连着网但不是wifi时为 true。 */
    public static boolean onlyWifiLimit(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only on a connected network that is not WiFi: on mobile data it is true, and on
        // WiFi or with no network it is false.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
