/*
 * Shows a web page given by the launching Intent in an embedded WebView, with a progress bar, a
 * back button and a share button. onCreate sets up the status bar, then initView configures the
 * WebView, then initData reads the extras and loads the page, and finally onClick wires the
 * buttons. Page-load callbacks show, update and hide the progress bar. A JavaScript bridge lets
 * the page call showShare. onDestroy detaches and destroys the WebView so it does not outlive the
 * activity.
 */
package cn.ralretix.android.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.matchdetail.MatchShareActivity;

import com.gyf.barlibrary.ImmersionBar;

public class PlateH5Activity extends DJQBaseActivity  {
    /**
     * 点击返回键退出当前的activity
     */
    private ImageView ivBack;
    /**
     * 进度条
     */
    private ProgressBar mPb;
    /**
     * WebView组件,显示网页内容
     */
    private WebView mWebView;

    /**
     * Settings object of mWebView, obtained and configured once in initView.
     */
    private WebSettings mWebsettings;
    /**
     * 要加载网页的Url
     */
    private String mUrl;
    /**
     * Kept so the same client instance stays registered on mWebView for the activity's lifetime.
     */
    private MyWebViewClient mClient;
    private String title;
    private String describe;
    private String imgUrl;
    private ImageView ivShap;
    /**
     * Link handed to the share screen, built in initData from mUrl plus an extra query parameter.
     */
    private String shapUrl;
    private View topView;
    private ImmersionBar mImmersionBar;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_h5);
         mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(false) //状态栏字体为亮色
                .keyboardEnable(true)
                .init();  //必须调用方可应用以上所配置的参数
        // initView must run first because initData calls mWebView.loadUrl and onClick attaches
        // listeners to views that initView looks up.
        initView();
        initData();
        onClick();
    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView's history first and closes the screen only when
                // there is no earlier page, matching the hardware back key in onKeyDown.
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    finish();
                }
            }
        });
        ivShap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes shapUrl rather than mUrl, so the shared link carries the isShare flag
                // while the on-screen page does not.
                Intent intent = new Intent(PlateH5Activity.this, MatchShareActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("content", describe);
                intent.putExtra("url", shapUrl);
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("isLink", true);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        describe = intent.getStringExtra("content");
        imgUrl = intent.getStringExtra("img_url");
        shapUrl = mUrl + "&isShare=true";
        mWebView.loadUrl(mUrl);

    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.root);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShap = (ImageView) findViewById(R.id.iv_shap);
        mPb = (ProgressBar) findViewById(R.id.commonwebview_progressbar);
        topView = findViewById(R.id.top_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebsettings = mWebView.getSettings();
        mWebsettings.setSaveFormData(true);
        mWebsettings.setJavaScriptEnabled(true);
        // Exposes AndroidtoJs to page scripts under the same name, so the page can call
        // AndroidtoJs.showShare(msg); only methods annotated with @JavascriptInterface are
        // reachable.
        mWebView.addJavascriptInterface(new AndroidtoJs(), "AndroidtoJs");
        mWebsettings.setLoadWithOverviewMode(true);
        // setMixedContentMode needs API 21; the strict '>' means API 21 itself keeps the WebView
        // default and only 22 and above block HTTP content on HTTPS pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebsettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebsettings.setSupportZoom(true);
        mWebsettings.setBuiltInZoomControls(true);
        // Together with overview mode, a wide viewport makes the page start zoomed out to fit the
        // screen width.
        mWebsettings.setUseWideViewPort(true);// 可任意比例缩放
        mWebsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
        mWebsettings.setLoadWithOverviewMode(true);

        mClient = new MyWebViewClient();
        mWebView.setWebViewClient(mClient);
        mWebView.setWebChromeClient(new MyWebChromeClient());//可以监听js的信息，
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is web history to pop; otherwise the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result lets the WebView load clicked links itself inside this
            // view instead of handing them to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPb.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mPb.setVisibility(View.GONE);// 加载完网页进度条消失

            super.onPageFinished(view, url);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and maps directly onto the progress bar value.
            mPb.setProgress(newProgress);// 设置进度条
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Bridge object whose annotated methods are invoked by page JavaScript on a WebView background
     * thread, not the main thread.
     */
    public class AndroidtoJs {

        // 定义JS需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void showShare(final String msg) {
            System.out.println("JS调用了Android的hello方法");

            // Toasts and other UI work must run on the main thread, so the bridge call hops over
            // with runOnUiThread.
            PlateH5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlateH5Activity.this, "h5传递过来的 url:" + msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PlateH5Activity.this, MatchShareActivity.class);
                }
            });
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        if (mWebView != null) {
            // From Lollipop on, the WebView is removed from its parent before being destroyed; on
            // older versions it is destroyed first and removed afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (rootView != null) {
                    rootView.removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
            } else {
                mWebView.removeAllViews();
                mWebView.destroy();
                if (rootView != null) {
                    rootView.removeView(mWebView);
                }
            }
            // Cleared so the null check above skips cleanup if onDestroy runs again.
            mWebView = null;
        }
    }
}
