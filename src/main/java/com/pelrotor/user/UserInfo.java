/*
 * Holds app ID constants and the logout routine: unregister clears the login flag, access token,
 * uid and profile on MainApplication, sets MainActivity.isChangeGame, then disconnects XMPP.
 */
package com.pelrotor.user;

import android.content.Context;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.main.MainActivity;

import com.pelrotor.util.XMPPUtils;

public class UserInfo {
    public static final String tencentAppID = "YOUR_TENCENT_APP_ID";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String secret = "YOUR_WECHAT_APP_SECRET";

    /**
     * The context's application object must be a MainApplication, or each cast throws
     * ClassCastException.
     */
    public static void unregister(Context context) {
        ((MainApplication) context.getApplicationContext()).setLogin(false);
        ((MainApplication) context.getApplicationContext()).setAccess_token("");
        ((MainApplication) context.getApplicationContext()).setUid(0);
        ((MainApplication) context.getApplicationContext()).setUserShow(null);
        MainActivity.isChangeGame = true;
        XMPPUtils.disconnect();
    }
}
