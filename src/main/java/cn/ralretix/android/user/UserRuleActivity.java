/*
 * Shows one of two bundled HTML terms pages in a WebView, chosen by the "type" intent extra;
 * "user" and "topic" each load a page, and any other value loads nothing. The WebView keeps link
 * clicks inside itself, swallows long presses, confirms JavaScript alerts without a dialog, and
 * shows a divider line once the page is scrolled. The lifecycle hooks report page start and end to
 * Umeng analytics and release the immersion bar.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.ui.view.ScrollWebview;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用于显示用户使用条款
 */

public class UserRuleActivity extends DJQBaseActivity {

    private View back;
    private ScrollWebview jsWebView;
    private View topline;
    private String type;
    protected ImmersionBar mImmersionBar;
    private View top_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewtest);

        back = findViewById(R.id.userrule_back);
        jsWebView = (ScrollWebview) findViewById(R.id.webviewtest_webview);
        topline = findViewById(R.id.userrule_topline);

        jsWebView.setInitialScale(DeviceUtils.dip2px(this, 100));
        jsWebView.getSettings().setJavaScriptEnabled(true);
        jsWebView.getSettings().setDefaultTextEncodingName("utf-8");//改变字体编码
        // Always fetches fresh content instead of using the WebView cache.
        jsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//取消缓存，加载最新数据
        jsWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        jsWebView.setWebViewClient(new WebViewClient() {
            //点击网页链接不调用系统网络浏览
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        jsWebView.setWebChromeClient(new MyWebChromeClient());
        // Returning true consumes the long press, so the WebView's default selection or context
        // menu does not appear.
        jsWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        jsWebView.setOnScrollLis(new ScrollWebview.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset. The divider shows only when the page is
                // scrolled away from the top.
                if (t > 0) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });
        //获取参数值
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        // equals is called on type directly, so the "type" extra must be present.
        if (type.equals("user")) {
            jsWebView.loadUrl("file:///android_asset/uesrTerms.html");
        } else if (type.equals("topic")) {
            jsWebView.loadUrl("file:///android_asset/topicClause.html");
        }

        top_view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        //点击事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        // Opens the analytics page record; onPause closes it with onPageEnd under the same simple
        // class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same slide-out-right exit animation as the back button.
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    /**
     * Confirms every alert immediately and returns true, so no dialog appears and the page's
     * script continues.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the immersion bar set up in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
