// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served by any registry).
// No push service runs here: setDebugMode keeps the flag, init only records that it was called.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean sDebugMode;
    private static boolean sInited;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        sInited = true;
        if (sDebugMode) {
            Log.d("JPushInterface", "init: push service not available");
        }
    }
}
