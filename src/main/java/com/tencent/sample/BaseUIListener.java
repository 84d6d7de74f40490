/*
 * Turns Tencent SDK share callbacks into messages on a Handler, so that the results are dealt with
 * on the thread that built the listener. A completed share, unless isLogin is set, shows a toast
 * and then takes one of two paths. If PostShareActivity.isPost is set, it logs a community-article
 * analytics event and reports the share to the server, with a QQ or Qzone flag. Otherwise it logs
 * a match-share event. Calling cancel stops later callbacks from posting.
 */
package com.tencent.sample;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;

import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.Umeng;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class BaseUIListener implements IUiListener {

    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private Context mContext;
    public boolean isLogin;
    /**
     * Set only by cancel() and never cleared, so a cancelled listener stays silent for good.
     */
    private boolean mIsCaneled;
    private String mScope;
    /**
     * Only the boolean constructor sets this; with the other constructors it stays false and
     * shares are reported as QQ_SUCCESS.
     */
    private boolean isQzone;

    public BaseUIListener(Context mContext) {
        this.mContext = mContext;
    }

    public BaseUIListener(Context mContext, String scope) {
        this.mContext = mContext;
        mScope = scope;
    }

    public BaseUIListener(Context mContext, boolean isQzone) {
        this.mContext = mContext;
        this.isQzone = isQzone;
    }

    public void cancel() {
        mIsCaneled = true;
    }

    @Override
    public void onComplete(Object response) {
        // The flag is checked when the callback arrives, so a message queued before cancel() is
        // still handled.
        if (!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(UiError e) {
        if (!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel() {
        if (!mIsCaneled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this listener, so that
     * thread must have one; handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMPLETE:
                    // Callers set the public isLogin to true to skip all share handling for a
                    // completion.
                    if (!isLogin) {
                        Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        if (PostShareActivity.isPost) {
                            Map<String, String> map = new HashMap<>();
                            map.put("topic_id", PostShareActivity.topic_id);
                            Umeng.click(MainApplication.currentActivity, "share_success_community_article", map);

                            // The report is sent and not awaited: the request runs on the io
                            // scheduler, and both its result and any error are ignored.
                            HttpMethodUtils.getInstance().apiService
                                    .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                            PostShareActivity.topic_id, isQzone ? MatchShareActivity.QZONE_SUCCESS
                                                    : MatchShareActivity.QQ_SUCCESS, MainApplication.deviceUUID)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Actions.empty(), Actions.empty());
                        } else {
                            Map<String, String> map = new HashMap<>();
                            // The empty-string concatenation turns match_id into a String whatever
                            // its declared type.
                            map.put("match_id", "" + PostShareActivity.match_id);
                            Umeng.click(MainApplication.currentActivity, "match_share_success", map);
                        }

                    }
                    break;
            }
        }
    };

    public Context getmContext() {
        return mContext;
    }

    /**
     * The toast uses whatever context is set when the message is handled, not when the callback
     * fired.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
