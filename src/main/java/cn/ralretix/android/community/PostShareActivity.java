/*
 * A share menu for a topic or a match. onCreate copies the share text, image, link, mini-program
 * path and flags from the launching Intent into fields, then gives each button its own click
 * listener. Each share button passes those fields to ShareUtil or to WBShareActivity and logs a
 * Umeng event. When isPost is set, it also reports the platform to postTopicShare, then closes
 * with a fade-out. Collect and delete report back through a result code and the static callback.
 * The public static fields topic_id, callback and isPost can be set from outside and last longer
 * than one instance.
 */
package cn.ralretix.android.community;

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
import cn.ralretix.android.chat.ChatAccusationActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;
import cn.ralretix.android.matchdetail.WBShareActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.facebook.react.bridge.Callback;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.share.ShareUtil;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Umeng;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享页面
 */
public class PostShareActivity extends DJQBaseActivity {

    //分享标题
    private String title = "赛事分享",
    //分享内容
            content,
    //封面图
            img_url,
    //分享链接
            url,
    //小程序路径
           path;

    /**
     * Reset to true by every onCreate. Each share handler reads it at click time to choose between
     * the topic statistics plus the postTopicShare report, and the match_share_click event alone.
     */
    public static boolean isPost = true;//是否是分享帖子

    //第三方分享的参数
    //话题参数 非必有
    public static String
            topic_id;
    //赛事 参数
    public static long match_id;

    /**
     * The first constant of each pair is the platform value that the matching button sends to
     * postTopicShare, for example QQ from the qq button and PYQ from the pyq button.
     */
    public static String   //联网接口需要的分享类型参数
            QQ = "QQ", QQ_SUCCESS = "QQ_SUCCESS",
            QZONE = "QZONE", QZONE_SUCCESS = "QZONE_SUCCESS",
            WECHAT = "WECHAT", WECHAT_SUCCESS = "WECHAT_SUCCESS",
            PYQ = "PYQ", PYQ_SUCCESS = "PYQ_SUCCESS",
            WEIBO = "WEIBO", WEIBO_SUCCESS = "WEIBO_SUCCESS";

    /**
     * Set outside this class. The collect and delete handlers invoke it with "1" or "3" and then
     * clear it, so a given callback fires at most once from this screen.
     */
    public static Callback callback;

    private View back, other, qq, qzone, wechat, pyq, weibo, link, collect, accusation,delete,top_view;

    private ImageView collect_ico;
    private TextView collect_info;
    private ImmersionBar mImmersionBar;

    /**
     * Passed as the last argument of every postTopicShare report. It is filled in onCreate before
     * any listener is attached.
     */
    private String deviceUUID = "";


    /**
     * True only when the launching Intent sets isMini. In that case the collect button is hidden.
     */
    private boolean isMini;//是否是小程序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the field is static, it would otherwise keep whatever value another class or an
        // earlier screen left in it.
        isPost = true;
        setContentView(R.layout.activity_postshare);
        deviceUUID = DeviceUtils.getDeviceUUID(PostShareActivity.this);
        back = findViewById(R.id.matchshare_back);
        other = findViewById(R.id.matchshare_other);
        qq = findViewById(R.id.matchshare_qq);
        qzone = findViewById(R.id.matchshare_qzone);
        wechat = findViewById(R.id.matchshare_wechat);
        pyq = findViewById(R.id.matchshare_pyq);
        weibo = findViewById(R.id.matchshare_weibo);
        link = findViewById(R.id.matchshare_link);
        collect = findViewById(R.id.matchshare_save);
        collect_ico = (ImageView) findViewById(R.id.matchshare_save_ico);
        collect_info= (TextView) findViewById(R.id.matchshare_save_info);
        accusation = findViewById(R.id.matchshare_accusation);
        delete = findViewById(R.id.matchshare_delete);
        top_view = findViewById(R.id.top_view);
        // Kept in a field so that onDestroy can release it.
        mImmersionBar= ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar()
                .statusBarDarkFont(false)   //状态栏字体不用深色
                .keyboardEnable(true)
                .init();
         // getStringExtra returns null for a missing key. A launch without a title therefore
         // replaces the default title with null, and the other fields stay null when their extras
         // are absent.
         Intent intent = getIntent();
        if(intent != null){
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            img_url = intent.getStringExtra("img_url");
            url = intent.getStringExtra("url");
            topic_id = intent.getStringExtra("topic_id");
            path = intent.getStringExtra("path");
            // Both flags default to false. Unless the caller sets them, delete stays hidden and
            // the collect button keeps the icon and text from its layout.
            boolean can_delete = intent.getBooleanExtra("can_delete",false);
            boolean is_collect = intent.getBooleanExtra("is_collect",false);
            if(can_delete){
                delete.setVisibility(View.VISIBLE);
            }else {
                delete.setVisibility(View.GONE);
            }
            isMini = intent.getBooleanExtra("isMini",false);
            if(isMini){
                collect.setVisibility(View.GONE);
            }
            if(is_collect){
                collect_ico.setImageResource(R.drawable.ico_share_saved);
                collect_info.setText("取消收藏");
            }
        }
        // Both the back button and the area outside the menu close without sharing. They use the
        // same fade-in and slide-out pair as the share buttons.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // The share is started first, then statistics are sent, then the screen finishes.
                // Finishing does not wait for the share or for the network call.
                ShareUtil.shareToQQ(PostShareActivity.this, title, content, url, img_url);
                //发送数据统计
                if (isPost) {
                    Map<String,String> map = new HashMap<>();
                    map.put("topic_id",topic_id);
                    Umeng.click(PostShareActivity.this, "share_community_article",map);
                    // The request runs on the io scheduler and delivers on the main thread, and
                    // its result goes to MatchShareActivity.ignoreResult(). The screen finishes
                    // right after subscribing.
                    HttpMethodUtils.getInstance()
                            .apiService
                            .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                    topic_id, QQ,deviceUUID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MatchShareActivity.ignoreResult());
                }else{
                    Umeng.click(PostShareActivity.this, "match_share_click");
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });

        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                ShareUtil.shareToQZone(PostShareActivity.this, title, content, url, img_url);
                //发送数据统计
                if (isPost) {
                    Map<String,String> map = new HashMap<>();
                    map.put("topic_id",topic_id);
                    Umeng.click(PostShareActivity.this, "share_community_article",map);
                    HttpMethodUtils.getInstance()
                            .apiService
                            .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                    topic_id, QZONE,deviceUUID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MatchShareActivity.ignoreResult());
                }else{
                    Umeng.click(PostShareActivity.this, "match_share_click");
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // A non-empty path selects the mini-program share. A null or empty path falls back
                // to a normal WeChat link share. The pyq button below always uses the link share.
                if(path != null && path.length() > 0){
                    ShareUtil.shareToWeChatMini(PostShareActivity.this, title, content, url, img_url, 0,path);
                }else{
                    ShareUtil.shareToWeChat(PostShareActivity.this, title, content, url, img_url, 0);
                }
                //发送数据统计
                if (isPost) {
                    Map<String,String> map = new HashMap<>();
                    map.put("topic_id",topic_id);
                    Umeng.click(PostShareActivity.this, "share_community_article",map);
                    HttpMethodUtils.getInstance()
                            .apiService
                            .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                    topic_id, WECHAT,deviceUUID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MatchShareActivity.ignoreResult());
                }else{
                    Umeng.click(PostShareActivity.this, "match_share_click");
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // Same call as the plain WeChat share, except that the last argument is 1 instead
                // of 0.
                ShareUtil.shareToWeChat(PostShareActivity.this, title, content, url, img_url, 1);
                //发送数据统计
                if (isPost) {
                    Map<String,String> map = new HashMap<>();
                    map.put("topic_id",topic_id);
                    Umeng.click(PostShareActivity.this, "share_community_article",map);
                    HttpMethodUtils.getInstance()
                            .apiService
                            .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                    topic_id, PYQ,deviceUUID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MatchShareActivity.ignoreResult());
                }else{
                    Umeng.click(PostShareActivity.this, "match_share_click");
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });

        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }

                // Statistics are sent before WBShareActivity starts, because this button shares
                // through that screen rather than through ShareUtil.
                if (isPost) {
                    Map<String,String> map = new HashMap<>();
                    map.put("topic_id",topic_id);
                    Umeng.click(PostShareActivity.this, "share_community_article",map);
                    HttpMethodUtils.getInstance()
                            .apiService
                            .postTopicShare("android", MainApplication.getApplication().getAccess_token(),
                                    topic_id, WEIBO,deviceUUID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MatchShareActivity.ignoreResult());
                } else {
                    Umeng.click(PostShareActivity.this, "match_share_click");
                }

                Intent intent = new Intent(PostShareActivity.this, WBShareActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                // The share link travels under the key qcode_url, not url.
                intent.putExtra("qcode_url", url);
                intent.putExtra("img_url", img_url);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);

            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the share buttons, this guard also receives the activity. The screen
                // stays open after copying, so another option can still be picked.
                if (ClickUtil.isFastDoubleClick(v,PostShareActivity.this)) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) PostShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                Toast.makeText(PostShareActivity.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        });

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 hands the collect action back to the caller (the JS menu through
                // its callback). Nothing is saved from this screen.
                setResult(1);
                if (callback != null) {
                    callback.invoke("1");
                    callback = null;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });
        accusation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v,PostShareActivity.this)) {
                    return;
                }
                // A logged-out user goes to LoginNewActivity, and this menu closes with no custom
                // transition.
                if(!MainApplication.getApplication().isLogin()){
                    Intent intent = new Intent(PostShareActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(PostShareActivity.this, ChatAccusationActivity.class);
                    // The report screen receives the topic id and title, with type fixed to TOPIC.
                    intent.putExtra("type", "TOPIC");
                    intent.putExtra("topic_title",title);
                    intent.putExtra("topic_id", topic_id);
                    startActivity(intent);
                    // Here the transition is set before finish. The login branch sets none.
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                    finish();
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed here. Result code 3 and callback value "3" only pass the
                // delete choice back, in the same way collect passes 1.
                setResult(3);
                if (callback != null) {
                    callback.invoke("3");
                    callback = null;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.out_of_bottom);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currentActivity = this;
        // Page start and end, and session resume and pause, are paired across onResume and
        // onPause. This lets Umeng track this screen under its class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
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
        // Null-checked because onDestroy runs only after onCreate has set the field, and the check
        // guards any other path.
        if(mImmersionBar!=null){
            mImmersionBar.destroy();
        }
    }
}
