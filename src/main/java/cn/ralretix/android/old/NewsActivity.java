/*
 * Shows a news item in one of two modes chosen from the launching intent: inline HTML content with
 * a title and formatted time inside a scroll view, or a remote page loaded into a second WebView
 * that replaces that scroll view. The content mode wins whenever a "content" extra is present, so
 * a url extra is then ignored. In content mode a touch listener hands horizontal drags to the
 * WebView instead of the enclosing ScrollView. Both modes share a back control that closes the
 * screen with a slide-out animation.
 */
package cn.ralretix.android.old;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsActivity extends DJQBaseActivity {
	private View back;
	private WebView webView;
	private TextView titleTextView;
	private TextView timeTextView;
	private String content;
	private String title;
	private long time;
	private String url;
	/**
	 * Start point of the current gesture, written on ACTION_DOWN and compared against later move
	 * events.
	 */
	private float pagex;
	private float pagey;
	private boolean pageb;
	private ScrollView scrollView;
	private WebView webView2;
	/**
	 * Extras are read before views are bound; missing extras leave content, title and url null and
	 * time 0, and with neither content nor an http url neither WebView is loaded.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		Intent intent=getIntent();
		if(intent!=null){
			content=intent.getStringExtra("content");
			title=intent.getStringExtra("title");
			time=intent.getLongExtra("time", 0);
			url=intent.getStringExtra("url");
		}
		back=findViewById(R.id.news_back);
		webView=(WebView) findViewById(R.id.news_webview);
		titleTextView=(TextView) findViewById(R.id.news_title);
		timeTextView=(TextView) findViewById(R.id.news_time);
		webView2=(WebView) findViewById(R.id.news_webview2);
		scrollView=(ScrollView) findViewById(R.id.news_scorllview);
		
		// Transparent backgrounds let the layout behind show through the loaded page.
		webView.setBackgroundColor(0);
		webView2.setBackgroundColor(0);
		if(content!=null){
			titleTextView.setText(title);
			// Time is epoch milliseconds; a missing extra gives 0, which formats as the epoch
			// start in the device time zone.
			SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			timeTextView.setText(sf.format(new Date(time)));
			webView2.setVisibility(View.GONE);
	    	//加载内容
			webView.loadData(StringUtils.htmlGetTestGray(content), "text/html; charset=utf-8", null);
		    // Example: down at x=100; a move to x=111 leaves the 10-pixel band, so the ScrollView
		    // is told not to intercept and the WebView keeps the drag; a move to x=105 stays
		    // inside it and vertical scrolling remains with the ScrollView.
		    webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						pagex=event.getX();
						pagey=event.getY();
						pageb=true;
					}else if(event.getAction()==MotionEvent.ACTION_MOVE){
						if(pagex+10<event.getX()||pagex-10>event.getX()){
							pageb=false;
							scrollView.requestDisallowInterceptTouchEvent(true);
						}
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						// Lifting the finger restores interception, so the next gesture starts
						// with normal ScrollView behaviour.
						scrollView.requestDisallowInterceptTouchEvent(false);
					}
					// Returning false leaves every event for the WebView's own handling as well.
					return false;
				}
			});
	        webView.setWebChromeClient(new MyWebChromeClient());
		}else if(url!=null&&url.startsWith("http")){
			// Hides the inline-content container so webView2 is the only visible page.
			scrollView.setVisibility(View.GONE);
			
			
			webView2.getSettings().setDefaultTextEncodingName("utf-8");
			 webView2.getSettings().setDomStorageEnabled(true);// 可以读取本地缓存数据数据
			// An 8 MiB application cache, stored under the app's cache directory set below.
			webView2.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓存大小

			// 定义缓存路径
			String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
			webView2.getSettings().setAppCachePath(appCachePath);
			webView2.getSettings().setAllowFileAccess(false);// 不允许读取本地文件数据
			webView2.getSettings().setAppCacheEnabled(true);// 允许加载缓存数据
			webView2.getSettings().setJavaScriptEnabled(true);// 支持JS脚本执行
			webView2.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开JS浏览器
			webView2.getSettings().setSupportZoom(true);// 支持放大缩小操作
			webView2.getSettings().setBuiltInZoomControls(true);
			webView2.getSettings().setUseWideViewPort(true);
			webView2.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView2.getSettings().setDefaultFontSize(12);
			webView2.getSettings().setLoadWithOverviewMode(true);
			// setDisplayZoomControls exists from API 11, so older devices keep their default zoom
			// controls.
			if (DeviceUtils.getSDKVersionInt() > 10) {
				webView2.getSettings().setDisplayZoomControls(false);// 设置撤除WebView内置缩放控件
			}

			webView2.setWebChromeClient(new MyWebChromeClient());// 解决alert()问题
			webView2.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any certificate error stops the load instead of proceeding.
					handler.cancel(); // 证书无效时拒绝加载
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only http and https links are followed, in this same view; other schemes are
					// dropped because true is returned either way.
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						view.loadUrl(url);
					}
					return true;
				}
			});

			//加载需要显示的网页
			webView2.loadUrl(url);
			Log.e("url", url);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ClickUtil filters repeated taps, so a quick double tap finishes the screen only
				// once.
				if (!ClickUtil.isFastDoubleClick(v, NewsActivity.this)) {
					finish();
					NewsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});
	}
	/**
	 * Confirms every JavaScript alert at once and returns true, so no dialog is shown and the page
	 * script continues.
	 */
	final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                result.confirm();
                return true;
        }
}
}
