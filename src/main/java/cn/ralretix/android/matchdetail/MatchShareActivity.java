/*
 * Shows a share sheet for one of three kinds of item: a match, a community post, or a plain link.
 * onCreate reads the launching intent to pick the mode, fills the shared title, content, url and
 * image fields, and wires every target button to them. Each share button hands those fields to
 * ShareUtil (or, for Weibo, to WBShareActivity). In post mode it then reports the channel to the
 * server; otherwise it logs a Umeng click keyed by match_id. It then closes the sheet. The mode
 * flags and ids are also copied into static fields of PostShareActivity, and the resume and pause
 * hooks bracket Umeng page timing.
 */
package cn.ralretix.android.matchdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Game;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.share.ShareUtil;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.Umeng;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every share action reads the fields filled in onCreate, so those fields must be set before any
 * click can arrive.
 */
public class MatchShareActivity extends DJQBaseActivity {

    /**
     * Read only in match mode and 0 when the extra is absent; it is appended to url, passed to the
     * report and code screens, and sent as the Umeng "match_id" value.
     */
    private long match_id;

    private View back;

    private View other;

    //QQ
    private View qq;

    //QQ空间
    private View qzone;

    //微信
    private View wechat;

    //朋友圈
    private View pyq;

    //QQ
    public static String QQ="QQ";

    //QQ空间
    public static String QZONE="QZONE";

    //微信
    public static String WECHAT="WECHAT";

    //朋友圈
    public static String PYQ="PYQ";

    //微博
    public static String WEIBO="WEIBO";

    //QQ
    public static String QQ_SUCCESS="QQ_SUCCESS";

    //QQ空间
    public static String QZONE_SUCCESS="QZONE_SUCCESS";

    //微信
    public static String WECHAT_SUCCESS="WECHAT_SUCCESS";

    //朋友圈
    public static String PYQ_SUCCESS="PYQ_SUCCESS";

    //微博
    public static String WEIBO_SUCCESS="WEIBO_SUCCESS";


    //微博
    private View weibo;

    //二维码
    private View qcode;

    /**
     * The single link given to every share target and also the text copied to the clipboard; it
     * stays null if no intent was delivered.
     */
    private String url;

    /**
     * Only link and post modes overwrite this default, and there getStringExtra yields null when
     * the "title" extra is missing.
     */
    private String title="赛事分享";

    private String content;

    /**
     * In match mode this is the thumbnail of the cached game whose id equals game_id; it stays
     * null if no cached game matches.
     */
    private String img_url;

    private String match_name;

    private ImageView qcode_img;

    private TextView qcode_text;

    private View accusation;

    public boolean isPost;

    /**
     * Static, so the value is shared by every instance and keeps the last launch's setting until
     * the next onCreate overwrites it.
     */
    public static boolean isLink;

    public String topic_id;

    private ImmersionBar mImmersionBar;
    private View top_view;
    private String nick_name;
    private long game_id;
    /**
     * Set only in post mode; a non-empty value switches the WeChat friend button to the
     * mini-program share.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchshare2);
        back = findViewById(R.id.matchshare_back);
        other = findViewById(R.id.matchshare_other);
        qq = findViewById(R.id.matchshare_qq);
        qzone = findViewById(R.id.matchshare_qzone);
        wechat = findViewById(R.id.matchshare_wechat);
        pyq = findViewById(R.id.matchshare_pyq);
        weibo = findViewById(R.id.matchshare_weibo);
        qcode = findViewById(R.id.matchshare_link);
        qcode_text = (TextView) findViewById(R.id.matchshare_qcode_info);
        qcode_img = (ImageView) findViewById(R.id.matchshare_qcode_img);
        accusation = findViewById(R.id.matchshare_accusation);
        top_view = findViewById(R.id.top_view);

        // Kept in a field so onDestroy can release the bar set up here.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init();


        Intent intent = getIntent();
        // With no intent, every mode field keeps its default, yet the button listeners below are
        // still attached.
        if (intent != null) {
            isPost = intent.getBooleanExtra("isPost", false);
            isLink = intent.getBooleanExtra("isLink", false);
            // Mirrors the flag into PostShareActivity's static field so that screen sees the same
            // mode.
            PostShareActivity.isPost = isPost;
            // Link mode is tested first, so when both flags are true the link branch runs and
            // topic_id and path are not read.
            if (isLink) {
                title = intent.getStringExtra("title");
                content = intent.getStringExtra("content");
                img_url = intent.getStringExtra("img_url");
                url = intent.getStringExtra("url");
                qcode_text.setText("复制链接");
                qcode_img.setImageResource(R.drawable.ico_share_link);
                // Only link mode hides this view; post mode leaves its visibility as the layout
                // sets it.
                accusation.setVisibility(View.GONE);
            } else if (isPost) {
                title = intent.getStringExtra("title");
                content = intent.getStringExtra("content");
                img_url = intent.getStringExtra("img_url");
                url = intent.getStringExtra("url");
                qcode_text.setText("复制链接");
                qcode_img.setImageResource(R.drawable.ico_share_link);
                topic_id = intent.getStringExtra("topic_id");
                path = intent.getStringExtra("path");
                PostShareActivity.topic_id = topic_id;
            } else {
                match_id = intent.getLongExtra("match_id", 0);
                PostShareActivity.match_id = match_id;
                game_id = intent.getLongExtra("game_id",0);
                match_name = intent.getStringExtra("match_name");
                nick_name = intent.getStringExtra("nickname");
                // For example, match_name "Spring Cup" gives content 关注“Spring Cup”，查看更多信息！; a
                // missing name inserts "null".
                content = "关注“" + match_name + "”，查看更多信息！";
                accusation.setVisibility(View.VISIBLE);
                // The match link is HttpUtil.getCODE_IP() followed directly by the numeric id,
                // with no separator added here.
                url = HttpUtil.getCODE_IP() + match_id;

                List<Game> games = MainApplication.getApplication().getGames();
                if (games != null && games.size() > 0) {
                    // The loop has no break, so if two cached games share game_id the later one's
                    // thumbnail wins.
                    for (int i = 0; i < games.size(); i++) {
                        if (games.get(i).id == game_id) {
                            img_url = games.get(i).thumbnail_url;
                        }
                    }
                }

                accusation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // A logged-out user is sent to the login screen and the share sheet closes, so
                    // they must reopen it to file the report.
                    if (!MainApplication.getApplication().isLogin()) {
                        Intent intent = new Intent(MatchShareActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_left,R.anim.no);

                        finish();
                    } else {
                        Intent intent = new Intent(MatchShareActivity.this, MatchAccusationActivity.class);
                        intent.putExtra("match_id", match_id);
                        intent.putExtra("match_name",match_name);
                        intent.putExtra("nickname",nick_name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_bottom,R.anim.no);
                        finish();
                    }
                    }
                });
            }
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickUtil filters rapid repeat taps so one tap cannot close the sheet or share
                // twice.
                if (!ClickUtil.isFastDoubleClick(view)) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }

            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    // The share call comes first; the report and finish() below do not wait for
                    // the share to complete.
                    ShareUtil.shareToQQ(MatchShareActivity.this, title, content, url, img_url);
                    if (isPost) {
                        // Fire-and-forget report of the QQ channel with the current token and
                        // device id; the reply is discarded by ignoreResult.
                        HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), topic_id, QQ, MainApplication.deviceUUID)
                                .subscribeOn(Schedulers.io())               // 请求在IO线程
                                .observeOn(AndroidSchedulers.mainThread())       // 回调在主线程
                                .subscribe(ignoreResult());
                    } else {
                        // Link mode also takes this branch because isPost is false there, so it
                        // logs a click with whatever match_id holds, 0 by default.
                        Map<String, String> map = new HashMap<>();
                        map.put("match_id", "" + match_id);
                        Umeng.click(MatchShareActivity.this, "match_share_click", map);
                    }
                    // finish() runs before overridePendingTransition so the exit animation applies
                    // to this closing sheet.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }
            }
        });

        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    // Same flow as the QQ button, but it shares to QQ zone and reports the QZONE
                    // channel.
                    ShareUtil.shareToQZone(MatchShareActivity.this, title, content, url, img_url);
                    if (isPost) {
                        HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), topic_id, QZONE, MainApplication.deviceUUID)
                                .subscribeOn(Schedulers.io())               // 请求在IO线程
                                .observeOn(AndroidSchedulers.mainThread())       // 回调在主线程
                                .subscribe(ignoreResult());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("match_id", "" + match_id);
                        Umeng.click(MatchShareActivity.this, "match_share_click", map);
                    }

                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                   // A non-null, non-empty path selects the mini-program variant; both calls pass
                   // 0, the friend target.
                   if (path!=null&&path.length()>0) {
                       ShareUtil.shareToWeChatMini(MatchShareActivity.this, title, content, url, img_url, 0,path);
                   }else {
                       ShareUtil.shareToWeChat(MatchShareActivity.this, title, content, url, img_url, 0);
                   }
                    if (isPost) {
                        // The channel reported is WECHAT whether the mini-program or the plain
                        // share ran.
                        HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), topic_id, WECHAT, MainApplication.deviceUUID)
                                .subscribeOn(Schedulers.io())               // 请求在IO线程
                                .observeOn(AndroidSchedulers.mainThread())       // 回调在主线程
                                .subscribe(ignoreResult());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("match_id", "" + match_id);
                        Umeng.click(MatchShareActivity.this, "match_share_click", map);
                    }
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }
            }
        });

//0(微信好友分享)/1(朋友圈分享)
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    // The final argument 1 sends the same content to moments instead of a friend
                    // chat.
                    ShareUtil.shareToWeChat(MatchShareActivity.this, title, content, url, img_url, 1);
                    if (isPost) {
                        HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), topic_id, PYQ, MainApplication.deviceUUID)
                                .subscribeOn(Schedulers.io())               // 请求在IO线程
                                .observeOn(AndroidSchedulers.mainThread())       // 回调在主线程
                                .subscribe(ignoreResult());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("match_id", "" + match_id);
                        Umeng.click(MatchShareActivity.this, "match_share_click", map);
                    }
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }
            }
        });

        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    // Unlike the other targets, nothing is shared here directly; the report or
                    // click is logged before WBShareActivity has run.
                    if (isPost) {
                        HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), topic_id, WEIBO, MainApplication.deviceUUID)
                                .subscribeOn(Schedulers.io())               // 请求在IO线程
                                .observeOn(AndroidSchedulers.mainThread())       // 回调在主线程
                                .subscribe(ignoreResult());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("match_id", "" + match_id);
                        Umeng.click(MatchShareActivity.this, "match_share_click", map);
                    }
                    Intent i = new Intent(MatchShareActivity.this, WBShareActivity.class);
                    i.putExtra("title", title);
                    i.putExtra("content", content);
                    // The link travels under the key "qcode_url", which the Weibo screen must read
                    // under that name.
                    i.putExtra("qcode_url", url);
                    i.putExtra("img_url", img_url);
                    startActivity(i);
                    // No exit animation is overridden here, so the system default transition
                    // plays.
                    finish();
                }
            }
        });

        qcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the two-argument overload of the double-click check, which also receives
                // this activity.
                if (!ClickUtil.isFastDoubleClick(view, MatchShareActivity.this)) {

                // Only match mode opens the code-share screen; post and link modes copy url
                // instead.
                if (!isPost&&!isLink) {

                    Intent i = new Intent(MatchShareActivity.this, MatchCodeShareActivity.class);
                    i.putExtra("match_id", match_id);
                    i.putExtra("match_name",match_name);
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

                }else {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
// 将链接放到系统剪贴板里。
                    cm.setText(url);
                    // The sheet stays open after copying so the user can still pick another
                    // target.
                    Toast.makeText(MatchShareActivity.this,"复制成功",Toast.LENGTH_LONG).show();
                }
            }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it returns to the
        // foreground.
        MainApplication.currentActivity = this;
        // onPageStart here pairs with onPageEnd in onPause, both keyed by the class's simple name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Guarded because the bar is created in onCreate and may be absent if that step did not
        // run.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * Subscriber for a share report whose reply is not used; a failed report is only logged.
     */
    public static Subscriber<Object> ignoreResult() {
        // A fresh subscriber is returned on every call because an RxJava 1 Subscriber is
        // unsubscribed once it terminates and cannot be reused for a second request.
        return new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are printed and otherwise dropped, so a failed report never reaches the
                // user or retries.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }


}
