/*
 * Builds share requests for QQ, QZone and WeChat, either from raw strings or from Vod, LiveChannel
 * and LivePersonal beans, and hands them to the Tencent SDKs. The QQ and QZone paths fill a Bundle
 * and call Tencent.shareToQQ on the caller's thread. Each WeChat path starts a new background
 * thread, because it first downloads the thumbnail through decodeFromUrl. It then builds a
 * WXMediaMessage and falls back to the bundled icon_72 drawable when an IOException is thrown.
 * Every WeChat path creates a fresh WeChat API object, stores it in MainApplication.wxapi,
 * registers the app id and then sends, so that field holds the object used by the latest share.
 */
package com.pelrotor.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.bean.LiveChannel;
import com.pelrotor.bean.LivePersonal;
import com.pelrotor.bean.Vod;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.sample.BaseUIListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers for sharing content to QQ, QZone and WeChat.
 */
public class ShareUtil {

    /**
     * Shares a link card to a QQ chat using the SDK's default share type. A new Tencent instance
     * is created on every call from the application context, and the result goes to a
     * BaseUIListener built with false, where shareToQZone passes true.
     */
    public static void shareToQQ(Activity activity, String title,String content,String qcode_url,String img_url) {

    	Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, qcode_url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img_url);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
		
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		mTencent.shareToQQ(activity, params, new BaseUIListener(activity,false));
		
    }
    
    public static void shareToQZone(final Activity activity, String title,String content,String qcode_url,String img_url) {

    	Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// Same Bundle as shareToQQ plus the QZone auto-open flag, which asks the QQ client to open
		// its QZone sharing screen directly instead of the chat picker.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, qcode_url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img_url);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
		
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		mTencent.shareToQQ(activity, params, new BaseUIListener(activity,true));
		
    }    
    
    /**
	 * int flag == 0 :分享好友  ,  flag == 1 or other: 朋友圈
	 */
	public static void shareToWeChatMini(final Activity activity, String title,  String content, String qcode_url, final String img_url, int flag,final String path) {
		// The parameters are copied into final locals so the anonymous Thread below can capture
		// them. A flag of 0 picks the chat transaction tag, and any other value picks the timeline
		// tag.
		final  String myTitle=title;
		final  String myContent=content;
		final String myImg=img_url;
		final String myFlag=flag==0?"djq_share":"djq_share_timeline";
		final int maFlag=flag;
		final  String qCodeUrl= qcode_url;
		// The work runs on a new thread because decodeFromUrl opens a network stream, which
		// Android refuses on the main thread. The caller returns at once and nothing is reported
		// back to it.
		new Thread(){
			public void run(){
				WXMiniProgramObject webpage = new WXMiniProgramObject();
				webpage.webpageUrl = qCodeUrl;
				// MainApplication.isTest is read when the thread runs, not when the method is
				// called, so a change made in between takes effect.
				if (MainApplication.isTest) {
					//测试绑定原始id
					webpage.miniprogramType = 1;
				}else{
                    //正式绑定原始Id
					webpage.miniprogramType = 0;
				}
				webpage.userName = "YOUR_MINI_PROGRAM_ID";
				webpage.path = path;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = myTitle;
				msg.description = myContent;
				Bitmap thumb;
				try {
					Bitmap undata_thumb = decodeFromUrl(myImg);
					// decodeStream yields null for bytes that are not an image. Throwing here
					// routes that case into the same icon fallback as a failed download.
					if (undata_thumb == null) throw new IOException("Image could not be decoded");
					 // The image is stretched to a fixed 150x150 whatever its aspect ratio, so a
					 // 600x400 image becomes 150x150. createScaledBitmap returns the same object
					 // when the size already matches, so the source is recycled only when a new
					 // bitmap was made. Recycling it in the other case would destroy the thumbnail
					 // itself.
					 thumb = Bitmap.createScaledBitmap(undata_thumb, 150, 150, true);
					if (thumb != undata_thumb) undata_thumb.recycle();
					msg.setThumbImage(thumb);
				} catch (MalformedURLException e) {
					// MalformedURLException comes from an unparsable img_url. Both catch blocks
					// put the app's icon_72 on the message and log the trace, so the share still
					// goes out with a default image.
					Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
					msg.setThumbImage(rawThumb);
					e.printStackTrace();
				} catch (IOException e) {
					Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
					msg.setThumbImage(rawThumb);
					e.printStackTrace();
				}
				// 拿不到压缩图时采用app图
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = myFlag;
				req.message = msg;
				// Flag 0 goes to a single chat, and any other value, such as 1 or 2, goes to the
				// timeline. Afterwards a new API object replaces MainApplication.wxapi and is
				// registered with the app id before sendReq, so the request always goes through a
				// registered instance.
				req.scene = maFlag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
				((MainApplication) activity.getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
				((MainApplication) activity.getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
				((MainApplication) activity.getApplicationContext()).wxapi.sendReq(req);
				
			}
			
		}.start();

	}
    
    
	/**
	 * int flag == 0 :分享好友  ,  flag == 1 or other: 朋友圈
	 */
	public static void shareToWeChat(final Activity activity, String title,  String content, String qcode_url, final String img_url, int flag) {
		// Same flow as shareToWeChatMini, except that the message carries a plain web page link
		// instead of a mini program object.
		final  String myTitle=title;
		final  String myContent=content;
		final String myImg=img_url;
		final String myFlag=flag==0?"djq_share":"djq_share_timeline";
		final int maFlag=flag;
		final  String qCodeUrl= qcode_url;
		new Thread(){
			public void run(){
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = qCodeUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = myTitle;
				// The description is cut to its first 40 characters, so a 55-character summary
				// keeps characters 0 to 39. A null summary or one of 40 characters or fewer passes
				// through unchanged.
				msg.description = myContent != null && myContent.length() > 40 ? myContent.substring(0, 40) : myContent;
				Bitmap thumb;
				try {
					Bitmap undata_thumb = decodeFromUrl(myImg);
					if (undata_thumb == null) throw new IOException("Image could not be decoded");
					 thumb = Bitmap.createScaledBitmap(undata_thumb, 150, 150, true);
					long lengt = thumb.getByteCount();
					if (thumb != undata_thumb) undata_thumb.recycle();
					// On this path the scaled thumbnail is converted to bytes by
					// Util.bmpToByteArray and assigned to thumbData directly. The fallback
					// branches below still use setThumbImage with the unscaled icon.
					msg.thumbData = Util.bmpToByteArray(thumb, true);
					
					
				} catch (MalformedURLException e) {
					Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
					msg.setThumbImage(rawThumb);
					e.printStackTrace();
				} catch (IOException e) {
					Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
					msg.setThumbImage(rawThumb);
					e.printStackTrace();
				}
				// 拿不到压缩图时采用app图
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = myFlag;
				req.message = msg;
				req.scene = maFlag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
				((MainApplication) activity.getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
				((MainApplication) activity.getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
				((MainApplication) activity.getApplicationContext()).wxapi.sendReq(req);
				
			}
			
		}.start();

	}

    /**
     * Shares a Vod to QQ, and a null vod does nothing. The title and image come from the bean and
     * the summary is a fixed label. share_url is dereferenced, so it must not be null.
     */
    public static void shareToQQ(Activity activity, Vod vod) {
		if (vod != null) {
	    	Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, vod.title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "点播视频");
			// Only absolute http or https links are passed on. Anything else, such as a relative
			// path like "/v/1" or an empty string, is replaced by the fixed default site.
			String url = vod.share_url.startsWith("http://") || vod.share_url.startsWith("https://") ? vod.share_url : "http://www.share-site.example/";
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, vod.img_url);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
			
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
			mTencent.shareToQQ(activity, params, new BaseUIListener(activity));
		}
	}
	
	/**
	 * Same as the Vod overload, but with LiveChannel fields and that channel type's own fixed
	 * summary label.
	 */
	public static void shareToQQ(Activity activity, LiveChannel liveChannel) {
		if (liveChannel != null) {
			Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, liveChannel.title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "赛事直播");
			String url = liveChannel.share_url.startsWith("http://") || liveChannel.share_url.startsWith("https://") ? liveChannel.share_url : "http://www.share-site.example/";
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, liveChannel.img_url);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
			
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
			mTencent.shareToQQ(activity, params, new BaseUIListener(activity));
		}
	}
	
	/**
	 * Same as the Vod overload for LivePersonal beans, with the same http/https check and a null
	 * bean ignored.
	 */
	public static void shareToQQ(Activity activity, LivePersonal livePersonal) {
		if (livePersonal != null) {
	    	Bundle params = new Bundle();
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, livePersonal.title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "个人直播");
			String url = livePersonal.share_url.startsWith("http://") || livePersonal.share_url.startsWith("https://") ? livePersonal.share_url : "http://www.share-site.example/";
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, livePersonal.img_url);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
			
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
			mTencent.shareToQQ(activity, params, new BaseUIListener(activity));
		}
		
	}

	/**
	 * int flag == 0 :分享好友  ,  flag == 1 or other: 朋友圈
	 */
	public static void shareToWeChat(final Activity activity, final LiveChannel liveChannel, int flag) {
		
		// Unlike the string-based shareToWeChat, share_url goes into the page object without the
		// http/https check. The downloaded image is also set as the thumbnail at its full size,
		// without scaling.
		if (liveChannel != null) {
			new Thread(){
				public void run(){
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = liveChannel.share_url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = liveChannel.title;
					msg.description = "赛事直播";
					Bitmap thumb;
					try {
						// A null result from decodeFromUrl for non-image data is set on the
						// message as it is, not redirected to the icon fallback.
						thumb = decodeFromUrl(liveChannel.img_url);
						msg.setThumbImage(thumb);
					} catch (MalformedURLException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					} catch (IOException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// flag is read inside run(). It is never reassigned, so Java lets the thread
					// capture it, and the thread sees the value passed in.
					req.transaction = flag==0?"djq_share":"djq_share_timeline";
					req.message = msg;
					req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
					((MainApplication) activity.getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
					((MainApplication) activity.getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
					((MainApplication) activity.getApplicationContext()).wxapi.sendReq(req);
					
				}
				
			}.start();



		}
	}

	/**
	 * Mirrors the LiveChannel overload for LivePersonal beans. A null bean does nothing, and the
	 * bean's share_url and img_url are used without checks.
	 */
	public static void shareToWeChat(final Activity activity, final LivePersonal livePersonal, final int flag) {
		if (livePersonal != null) {
			new Thread(){
				public void run(){
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = livePersonal.share_url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = livePersonal.title;
					msg.description = "个人直播";
					Bitmap thumb;
					try {
						thumb = decodeFromUrl(livePersonal.img_url);
						msg.setThumbImage(thumb);
					} catch (MalformedURLException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					} catch (IOException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = flag==0?"djq_share":"djq_share_timeline";
					req.message = msg;
					req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
					((MainApplication) activity.getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
					((MainApplication) activity.getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
					((MainApplication) activity.getApplicationContext()).wxapi.sendReq(req);
					
				}
				
			}.start();
			
		}
		
	}

	/**
	 * Mirrors the LiveChannel overload for Vod beans, with the on-demand label as the description.
	 */
	public static void shareToWeChat(final Activity activity, final Vod vod, int flag) {
		if (vod != null) {
			new Thread(){
				public void run(){
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = vod.share_url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = vod.title;
					msg.description = "点播视频";
					Bitmap thumb;
					try {
						thumb = decodeFromUrl(vod.img_url);
						msg.setThumbImage(thumb);
					} catch (MalformedURLException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					} catch (IOException e) {
						Bitmap rawThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_72);
						msg.setThumbImage(rawThumb);
						e.printStackTrace();
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = flag==0?"djq_share":"djq_share_timeline";
					req.message = msg;
					req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
					((MainApplication) activity.getApplicationContext()).wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
					((MainApplication) activity.getApplicationContext()).wxapi.registerApp("YOUR_WECHAT_APP_ID");
					((MainApplication) activity.getApplicationContext()).wxapi.sendReq(req);
					
				}
				
			}.start();
		}
	}

	/**
	 * Downloads and decodes an image in one pass on the calling thread, so it must not run on the
	 * main thread. A null or unparsable url throws MalformedURLException before any stream is
	 * opened, and connection failures propagate as IOException. Non-image data gives null, and the
	 * finally block closes the stream whether decoding returns or throws.
	 */
	private static Bitmap decodeFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public int id;
    public String name;
    public int img;

}
