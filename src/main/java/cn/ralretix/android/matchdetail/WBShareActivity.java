/*
 * Shares a title, text, thumbnail and link through the Weibo client and reacts to the result.
 * onCreate reads the share fields from the intent and registers with the Weibo SDK. If the client
 * is installed, it builds and sends the share request on the application's executor; otherwise it
 * shows a toast and finishes. The client answers through onNewIntent, which hands the intent to
 * the SDK, and the SDK calls onResponse. On success, an analytics event is logged, and community
 * posts are also reported to the server, based on static fields of PostShareActivity. Every
 * response closes the page.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.PostShareActivity;

import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.Umeng;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WBShareActivity extends DJQBaseActivity implements IWeiboHandler.Response {
	private static final String TAG = "WBShareActivity";
	/**
	 * Intent extra read into mShareType; SHARE_CLIENT is used when it is absent.
	 */
	public static final String KEY_SHARE_TYPE = "key_share_type";
	public static final int SHARE_CLIENT = 1;   //  客户端分享
	public static final int SHARE_ALL_IN_ONE = 2;   //  all in one 方式分享，当前分享到微博
	String title, content, qcode_url, img_url;

	private IWeiboShareAPI mWeiboShareAPI = null;
	private int mShareType = SHARE_CLIENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);

		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 向微博客户端注册应用
		mWeiboShareAPI.registerApp();
		Log.e("1212", ""+mWeiboShareAPI.isWeiboAppInstalled());

		Intent intent = getIntent();
		if(intent != null){
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
			qcode_url = intent.getStringExtra("qcode_url");
			img_url = intent.getStringExtra("img_url");
		}

		// 未安装微博客户端时提示并退出，否则在后台线程发送分享请求
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			Toast.makeText(this, "微博客户端未安装", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// The send runs off the main thread because getWebpageObj opens a network stream to
			// download the thumbnail.
			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					sendMultiMessage();
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}


	/**
	 * 处理微博客户端返回的分享结果，处理后关闭页面。
	 * 
	 * @param baseResp 微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			switch (baseResp.errCode) {
			// Only errCode 0 shows the toast and logs events; any other code just falls through to
			// finish.
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				// Static state of PostShareActivity at the time the response arrives decides which
				// event is logged and which id goes with it.
				if(PostShareActivity.isPost){
					//统计
					Map<String, String> map = new HashMap<>();
					map.put("topic_id", PostShareActivity.topic_id);
					Umeng.click(WBShareActivity.this, "share_success_community_article", map);

					//将分享结果返给服务器
					HttpMethodUtils.getInstance().apiService.postTopicShare("android", MainApplication.getApplication().getAccess_token(), PostShareActivity.topic_id, MatchShareActivity.WEIBO_SUCCESS, MainApplication.deviceUUID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MatchShareActivity.ignoreResult());
				}else{
					//统计
					Map<String, String> map = new HashMap<>();
					map.put("match_id", ""+PostShareActivity.match_id);
					Umeng.click(WBShareActivity.this, "match_share_success", map);
				}
				break;
			default:
				break;
			}
		}
		// Runs for null and unsuccessful responses too, so the page always closes once a response
		// is handled.
		finish();
	}

	// 发送请求消息到微博，唤起微博分享界面
	private void sendMultiMessage() {

		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.mediaObject = getWebpageObj();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction tag, so requests sent in
		// different milliseconds get distinct tags.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 构造授权信息
		new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// This call is made on the executor thread that runs sendMultiMessage.
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;

		// 下载图片并缩放为缩略图，失败时使用应用图标
		try {
			// Any MalformedURLException or IOException, including an image that cannot be decoded,
			// leads to the app icon being used as the thumbnail.
			InputStream in = new URL(img_url).openStream();
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bmp == null) {
				// decodeStream returns null for data it cannot decode; throwing sends that case to
				// the same icon fallback.
				throw new IOException("image could not be decoded");
			}
			// Scaled to exactly 150x150 without keeping the aspect ratio, so a 600x300 image is
			// squashed to a square.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			// createScaledBitmap can return the source bitmap itself, so the source is recycled
			// only when a new bitmap was made.
			if (thumbBmp != bmp) {
				bmp.recycle();
			}
			mediaObject.setThumbImage(thumbBmp);
		} catch (MalformedURLException e) {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			mediaObject.setThumbImage(thumb);
			e.printStackTrace();
		} catch (IOException e) {
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			mediaObject.setThumbImage(thumb);
			e.printStackTrace();
		}

		// The shared page opens qcode_url, while content serves both as the card description and
		// as the text object.
		mediaObject.actionUrl = qcode_url;
		return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}
}
