// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (not served by any registry).
// No Weibo client or web sign-in can be reached from here, so authorize reports a failure; it never signs in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity mActivity;
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
        }
    }

    /** No sign-in is ever started, so there is no activity result to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
