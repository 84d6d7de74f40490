/*
 * Shown after a post is published: it shows the user's post and like counts and offers sharing the
 * post to QQ, WeChat chat or WeChat Moments. onCreate reads the share title, content, image and
 * topic from the Intent and builds the share link. It then requests the counts from the server on
 * an IO thread and fills the text views on the main thread. The back button, enter button and back
 * key all close the screen with the same slide-out-right animation. onResume and onPause report
 * page views to the analytics agent.
 */
package cn.ralretix.android.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.PersonInfo;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.share.ShareUtil;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostPublishShareActivity extends DJQBaseActivity {
    private View back;
    private View enter;
    private TextView posts;
    private TextView ups;
    private View wechat;
    private View qq;

    private View pyq;
    private String title;   //分享信息的标题
    private String content; //分享信息的内容
    private String url;     //分享信息跳转的链接地址
    private String img_url; //分享信息的图片地址
    /**
     * Base address chosen once, when the class is initialised, by MainApplication.isTest; the
     * article id is appended right after "articleId=".
     */
    public static String shareComnonURL = MainApplication.isTest?"http://share.test.sharehost.example/community/community.html?articleId=":"http://share.sharehost.example/community/community.html?articleId=";
    public static String shareStrategyUL = MainApplication.isTest?"http://share.test.sharehost.example/community/esoteric.html?articleId=":"http://share.sharehost.example/community/esoteric.html?articleId=";

    /**
     * Appended after the article id to finish the share link.
     */
    public static String urlTail = "&isEsoteric=false#/";

    private String topicId; //专题的ID
    /**
     * Defaults to 0 when the extra is absent, which selects the strategy base address.
     */
    private int topicType = 0; //1 社区，其他为秘籍

    private View view;//占位
    protected ImmersionBar mImmersionBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpublishshare);
        back = findViewById(R.id.postpublishshare_back);
        enter = findViewById(R.id.postpublishshare_enter);
        posts = (TextView) findViewById(R.id.postpublishshare_posts); //帖子
        ups = (TextView) findViewById(R.id.postpublishshare_ups); //赞
        wechat = findViewById(R.id.postpublishshare_wechat); //微信
        qq = findViewById(R.id.postpublishshare_qq); //QQ
        pyq = findViewById(R.id.postpublishshare_pyq); //朋友圈
        view = findViewById(R.id.top_view); //占位
        Intent intent = getIntent();
        // With no Intent, title, content, img_url and url stay null and the share buttons pass
        // nulls.
        if (intent != null) {
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            img_url = intent.getStringExtra("img_url");

            topicId = intent.getStringExtra("topicId");
            topicType = intent.getIntExtra("topicType", 0);
            // For topicType 1 and topicId "42" this yields the community base followed by
            // "42&isEsoteric=false#/"; any other type uses the esoteric page base instead.
            url = (topicType == 1 ? shareComnonURL + topicId + urlTail : shareStrategyUL + topicId +urlTail);
        }

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share runs only when ClickUtil.isFastDoubleClick(v) reports false, so quick
                // repeated taps do not open the share flow twice.
                if (!ClickUtil.isFastDoubleClick(v)){
                    ShareUtil.shareToQQ(PostPublishShareActivity.this, title, content, url, img_url);
                }
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)){
                    // The last argument picks the WeChat target: 0 here for a chat share, 1 in the
                    // Moments listener below.
                    ShareUtil.shareToWeChat(PostPublishShareActivity.this, title, content, url, img_url, 0);
                }
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)){
                    ShareUtil.shareToWeChat(PostPublishShareActivity.this, title, content, url, img_url, 1);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing screen leaves with the out_of_right
                // animation while the screen underneath does not animate.
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        // The request carries the stored access token and uid; subscribeOn puts the network call
        // on an IO thread and observeOn delivers results on the main thread, where setText is
        // allowed.
        HttpMethodUtils.getInstance().apiService.getPersonInfo(MainApplication.getApplication().getAccess_token(),MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersonInfo>() {
                    @Override
                    public void onSuccess(PersonInfo o) {
                        // A null result leaves both counters at whatever the layout shows.
                        if (null != o) {
                            posts.setText("" + o.topic_count);
                            ups.setText("" + o.thumbs_up_count);
                        }
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        // On failure, fixed placeholder counts of 1 post and 0 likes are shown.
                        posts.setText("1");
                        ups.setText("0");
                    }
                });
        mImmersionBar = ImmersionBar.with(this);
        // statusBarView(view) grows the placeholder view by the status bar height so content is
        // not drawn under it.
        mImmersionBar
                .statusBarView(view)  //不写默认高度为状态栏高度，写了可以是时间栏或者toolbar控件会随着沉浸式效果自动增加控件高度
                .statusBarDarkFont(true,0.2f) //状态栏字体是深色，不写默认为亮色
                .keyboardEnable(true)
                .init();  //必须调用方可应用以上所配置的参数
    }

    @Override
    public void onBackPressed() {
        // Gives the back key the same exit animation as the two close buttons.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // foreground.
        MainApplication.currentActivity = this;
        // These analytics calls pair with onPause and onPageEnd in onPause so session and page
        // time are measured for this screen by class name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    @Override
    protected void onDestroy() {
        // Releases the ImmersionBar set up in onCreate; the null check covers a destroy before
        // onCreate finished.
        super.onDestroy();
        if(mImmersionBar!=null) {
            mImmersionBar.destroy();
        }
    }

}
