/*
 * Loads remote, local and GIF images into ImageViews through the application's shared image
 * loader, and keeps its own disk cache of files in djq/pics under the external storage directory,
 * each named by the MD5 of a key built by getCacheKey. Most network paths first call
 * HttpUtil.checkImage on the application's executor with the stored modified time; back on the UI
 * thread they use the cached file when the code is "304" and a file exists, show the error
 * drawable on "500", and otherwise download through the loader and save the decoded bitmap on a
 * new thread. Each ImageView's tag holds the URL it should show, and loader callbacks compare
 * against it before painting. Original-size images use keys with an "org" suffix and GIFs a "gif"
 * suffix, while a bounds-only decode of the remote stream gives an image's width and byte size for
 * the HD label and for choosing between the original and the cached copy.
 */
package com.pelrotor.imagelord;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.ant.liao.GifView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelrotor.bean.BitmapUrlInfo;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;

/**
 * A view's tag is the URL or local path it should display, and callbacks paint only while the tag
 * still equals their URL, so a recycled view that was reassigned ignores late results. An empty
 * tag marks a failed, cleared or cancelled load. Some loaders skip all work when the tag already
 * equals the URL, and others skip only the placeholder, so retries clear the tag first to force a
 * fresh pass.
 */
public class MyImageLord {
	/**
	 * Maps a URL to the views waiting on the same load. removeUrl stores null for a finished URL,
	 * and since get returns null for that too, needLoadUrl treats it as a new URL and starts a
	 * fresh list.
	 */
	public static Map<String,List<ImageView>> loadingImageViews=new HashMap<String, List<ImageView>>();
	/**
	 * The first request for a URL registers the view and returns true. While the list has views,
	 * the view is appended unless already listed, and true is returned. It returns false only
	 * when the URL maps to an existing empty list.
	 */
	public static boolean needLoadUrl(String url,ImageView imageView)
	{
		if(loadingImageViews==null)
		{
			loadingImageViews=new HashMap<String, List<ImageView>>();
		}
		List<ImageView> imageViews=loadingImageViews.get(url);
		if(imageViews==null)
		{
			imageViews=new ArrayList<ImageView>();
			loadingImageViews.put(url, imageViews);
			imageViews.add(imageView);
			return true;
		}else{
			if(imageViews.contains(imageView))
			{
				return true;
			}else{
				if(imageViews.size()>0){
					imageViews.add(imageView);
					return true;
				}
			}
		}
		return false;
		
	}
	/**
	 * Called once a bitmap for url arrives. It paints the bitmap into every listed view whose tag
	 * still equals url, so views reassigned to another URL in the meantime are left alone, then
	 * marks the URL finished. A null bitmap changes nothing and leaves the views registered.
	 */
	public static void removeUrl(String url,ImageView imageView,Bitmap bitmap)
	{
		if(loadingImageViews!=null&&bitmap!=null)
		{
			List<ImageView> imageViews=loadingImageViews.get(url);
			if(imageViews!=null&&imageViews.size()>0)
			{
				for(int i=0;i<imageViews.size();i++){
					if(imageViews.get(i).getTag().equals(url))
					{
						imageViews.get(i).setImageBitmap(bitmap);
					}
				}
			}	
			// Storing null rather than removing the key still makes the next needLoadUrl call
			// register the URL afresh.
			loadingImageViews.put(url, null);
		}
	}
	
	/**
	 * Shared options for most loads. The loader's memory and disk caches are off because caching
	 * happens in djq/pics. RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT
	 * shrinks large images by an integer sample factor.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheOnDisc(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * This wrapper and the six below it pass one drawable as both the loading placeholder and the
	 * error image to the four-argument loadUrlImage.
	 */
	public static void loadUrlVodImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.novodimage, R.drawable.novodimage);
	}
	public static void loadUrlGameImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.nogameimage, R.drawable.nogameimage);
	}
	public static void loadUrlGroupImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.nogroup, R.drawable.nogroup);
	}
	public static void loadUrlOtherImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.noimage, R.drawable.noimage);
	}
	public static void loadUrlTouxiangImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.notouxiang, R.drawable.notouxiang);
	}
	
	public static void loadUrlMatchImage(ImageView image,final String url)
	{
		loadUrlImage(image, url,R.drawable.nomatchimage, R.drawable.nomatchimage);
	}
	public static void loadUrlSmallImage(ImageView image,final String url)
	{
		loadUrlImage(image, url, R.drawable.noimagesmall, R.drawable.noimagesmall);
	}
	/**
	 * Empties the view. The empty tag keeps a load still under way for its old URL from filling
	 * it again.
	 */
	public static void clearImage(ImageView image)
	{
		image.setTag("");
		// Cancelling the loader's task for this view stops a display still queued for it before
		// the drawable is cleared.
		MainApplication.mApplication.getLocalImageLoader().cancelDisplayTask(image);
		image.setImageDrawable(null);
	}
	/**
	 * Acts only when path equals the view's tag, so the caller must set the tag to path first;
	 * otherwise nothing is loaded. The options parameter shadows the static field of the same
	 * name.
	 */
	public static void loadLocalImage(final ImageView image,final String path,DisplayImageOptions options)
	{
		if(path!=null&&image!=null&&path.equals(image.getTag()))
		{
		MainApplication.mApplication.getLocalImageLoader().displayImage(path, image, options,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// An empty tag after a failure lets a later call with the same path start over.
				image.setTag("");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if(path.equals(image.getTag()))
				{
					image.setImageBitmap(loadedImage);
					image.setTag(path);					
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
					// A cancelled task is retried only while the view still wants this path.
					if(path.equals(image.getTag()))
					{
						loadLocalImage(image, path, options);
					}				
			}
		});
		}
	}
	/**
	 * Looks up the cached copy of url and uses its decoded bitmap only to decide on the HD label;
	 * the bitmap is not set on the view here. Nothing happens for a non-HTTP URL or when no cached
	 * file exists.
	 */
	public static void loadLocalImageWithHdText(final ImageView image,final String url,final TextView hdtext)
	{
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			
			if(checkLocal(getCacheKey(url,0,0)))
			{
				MainApplication.mApplication.getLocalImageLoader().loadImage(getLocalMD5Url(getCacheKey(url,0,0)), options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						image.setTag("");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						if(url.equals(image.getTag()))
						{
							image.setTag(url);
							// Created inside the loader callback, so handleMessage runs on that
							// thread's looper. msg.what carries the original's byte size, or -1 to
							// hide the label.
							final Handler handler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									if(msg != null && msg.what != -1){
										hdtext.setVisibility(View.VISIBLE);
										hdtext.setText("高清原图："+FileUtils.getMfromByte(msg.what));
									}else{
										hdtext.setVisibility(View.GONE);
									}
								}
							};
							// The probe opens a network connection, so it runs off the callback
							// thread. Example: the cached bitmap is 720 px wide and the original
							// is 1440 px with a content length of 2,500,000 bytes, so the label
							// shows that size. An original of 720 px, or a length that is not
							// above 0, hides the label.
							new Thread(){
								@Override
								public void run() {
									BitmapUrlInfo bitmapUrlInfo = loadImageSize(url);
									if(bitmapUrlInfo != null && bitmapUrlInfo.size > 0 && bitmapUrlInfo.width > loadedImage.getWidth()){
										handler.sendEmptyMessage(bitmapUrlInfo.size);
									}else{
										handler.sendEmptyMessage(-1);
									}
								}
							}.start();

						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{
								
							}
					}
				});
			}
		}
		
	}
	public static void loadLocalImageWithPath(final ImageView image,final String path)
	{
		File f=new File(path);
		if(f.exists()&&f.isFile())
		{
		MainApplication.mApplication.getLocalImageLoader().loadImage("file://"+path, options,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
					image.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
					
			}
		});
		}
		
	}
	/**
	 * Uses the same decoding settings as options. It adds the noimage drawable while loading, for
	 * an empty URI and on failure, plus a RoundedBitmapDisplayer with corner radius 20.
	 */
	public static DisplayImageOptions roundConerOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.showImageOnLoading(R.drawable.noimage)
	.showImageForEmptyUri(R.drawable.noimage)
	.showImageOnFail(R.drawable.noimage)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.cacheOnDisc(false)
	.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))
	.build();
	/**
	 * Does nothing when the tag already equals url, so a view already set to this URL is not
	 * reloaded; a non-HTTP URL shows noimage. A cached file is displayed directly with no
	 * listener. Otherwise the network copy is shown and its bitmap is saved under
	 * getCacheKey(url,0,0).
	 */
	public static void loadRoundConerImage(final ImageView image,final String url)
	{
		if(image!=null){
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			if(!url.equals(image.getTag()))
			{
				image.setTag(url);
				if(checkLocal(getCacheKey(url,0,0)))
				{
					MainApplication.mApplication.getLocalImageLoader().displayImage(getLocalMD5Url(getCacheKey(url,0,0)), image, roundConerOptions);
				}else{
					MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, roundConerOptions,new ImageLoadingListener() {
	
						@Override
						public void onLoadingStarted(String imageUri, View view) {
								
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							image.setImageResource(R.drawable.noimage);
							image.setTag("");	
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap loadedImage) {
							if(loadedImage!=null){
								if(url.equals(image.getTag()))
								{
									image.setImageBitmap(loadedImage);
									image.setTag(url);
								}
								new Thread(){
									public void run() {
									    // Saving runs on a new thread because saveLocalCache
									    // encodes and writes a file. It runs even if the view has
									    // moved on, so the cache still fills.
									    saveLocalCache(url,loadedImage,0,0);
									};
								}.start();
							}
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{
								// Clearing the tag first is needed, because with the tag still
								// equal to url the recursive call would return without loading.
								image.setTag("");
								loadRoundConerImage(image, url);
							}	
						}
					});			
				}
			}
		}else{
			image.setImageResource(R.drawable.noimage);
			image.setTag("");
		}
		}
	}
	
	/**
	 * Reports the width of the cached bitmap, decoded under options, to handler as msg.what. The
	 * view is not touched. Failures and cancels send no message, so callers must not wait for one.
	 */
	public static void loadLocalImageWidth(final ImageView image,final String url,final Handler handler)
	{
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			
			if(checkLocal(getCacheKey(url,0,0)))
			{
				MainApplication.mApplication.getLocalImageLoader().loadImage(getLocalMD5Url(getCacheKey(url,0,0)), options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						handler.sendEmptyMessage(loadedImage.getWidth());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
							
					}
				});
			}
		}
		
	}
	/**
	 * Routes to loadLocalImageWidth when a cached file exists. Otherwise it decodes the network
	 * copy under options and sends its width; this download is not saved to the cache.
	 */
	public static void loadUrlImageWidth(final ImageView image,final String url,final Handler handler)
	{
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			if(checkLocal(getCacheKey(url,0,0)))
			{
				loadLocalImageWidth(image, url, handler);
			}else{
				MainApplication.mApplication.getLocalImageLoader().loadImage(url, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
	
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						handler.sendEmptyMessage(loadedImage.getWidth());
					}
	
					@Override
					public void onLoadingCancelled(String imageUri, View view) {		
					}
				});
			}
		}
		
	}
	/**
	 * Loads without the server check. A cached file goes through loadLocalImage; otherwise the
	 * network copy is displayed and saved. The placeholder is set only when the view held another
	 * URL, so reloading the same URL does not flash it.
	 */
	public static void loadUrlImage2(final ImageView image,final String url,final int loadRes,final int errorRes,int time)
	{
		
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setImageResource(loadRes);
				}	
				image.setTag(url);
		
				if(checkLocal(getCacheKey(url,0,0)))
				{
					loadLocalImage(image, url);
				}else{		
					MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
								
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							image.setImageResource(errorRes);
							image.setTag("");	
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap loadedImage) {
							if(loadedImage!=null&&url.equals(image.getTag()))
							{
								image.setImageBitmap(loadedImage);
								image.setTag(url);
								new Thread(){
									public void run() {
										saveLocalCache(url,loadedImage,0,0);
									}
								}.start();
							}else if(image.getTag().equals("")){
								image.setImageResource(errorRes);
							}
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{
								image.setTag("");
								// The retry clears the tag so that loadUrlImage sets the
								// placeholder again and runs the full server check.
								loadUrlImage(image, url, loadRes, errorRes);
							}	
						}
					});
				}
			}else{
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}

	/**
	 * Follows the same flow as the main loadUrlImage but reports to handler. It sends 1 when the
	 * network bitmap is shown and -1 on a bad URL, on "500", on failure or on cancel; the cached
	 * path sends loadLocalImage's own 1 or -1. The cache key here has no img_type suffix.
	 */
	public static void loadUrlImage(final ImageView image,final String url,final int loadRes,final int errorRes,final Handler handler)
	{	
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setImageResource(loadRes);
				}	
				image.setTag(url);		
				// checkImage does network I/O, so it runs on the application's executor, and
				// image.post brings the result back to the UI thread before the view is touched.
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						final String time = MainApplication.getImageModifiedTime(url);
						
						final String code = HttpUtil.checkImage(url,time);
						image.post(new Runnable() {

							@Override
							public void run() {
								// The cached file is used only when the server answered "304" for
								// the stored time and the file exists. Any other code except "500"
								// downloads the image again.
								if(checkLocal(getCacheKey(url,0,0))&&"304".equals(code))
								{
									loadLocalImage(image, url, handler);
								}else if("500".equals(code)){
									image.post(new Runnable() {
										
										@Override
										public void run() {
											image.setImageResource(errorRes);
											handler.sendEmptyMessage(-1);
										}
									});
								}else{		
									MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
												
										}
					
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											image.setImageResource(errorRes);
											image.setTag("");	
											handler.sendEmptyMessage(-1);
										}
					
										@Override
										public void onLoadingComplete(String imageUri, View view,
												final Bitmap loadedImage) {
											// The bitmap is painted only if the view still wants
											// this URL. The check result code is stored through
											// setImageModifiedTime, which getImageModifiedTime
											// reads back for the next check.
											if(loadedImage!=null&&url.equals(image.getTag()))
											{
												image.post(new Runnable() {
													@Override
													public void run() {
														handler.sendEmptyMessage(1);
														image.setImageBitmap(loadedImage);
														image.setTag(url);
														MainApplication.setImageModifiedTime(url, code);
													}
												});
												// The cache write runs on its own thread, apart from
												// the post above.
												new Thread(){
													public void run() {
														saveLocalCache(url,loadedImage,0,0);
													}
												}.start();
											}
										}
					
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											if(url.equals(image.getTag()))
											{
												handler.sendEmptyMessage(-1);
												image.setTag("");
												loadUrlImage(image, url, loadRes, errorRes);
											}	
										}
									});
								}	
							}
						});
					}
				});
			}else{
				handler.sendEmptyMessage(-1);
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}
	/**
	 * Skips the server check. A cached file for the img_type-suffixed key is shown through
	 * loadLocalImage; otherwise the network copy is displayed and saved under that suffixed key.
	 * Unlike the other loaders, it sets no placeholder before loading.
	 */
	public static void loadUrlNoCheckImage(final ImageView image,final String url,final int loadRes,final int errorRes)
	{
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(url.equals(image.getTag()))
				{
				}	
				image.setTag(url);
				
				String loaclurl=url;
				if(image.getTag(R.id.img_type)!=null){
					
					loaclurl = url+image.getTag(R.id.img_type).toString();
				}
				final String saveurl=loaclurl;
				if(checkLocal(getCacheKey(saveurl,0,0)))
				{
					loadLocalImage(image, saveurl);
				}else{		
					MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
								
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							image.setImageResource(errorRes);
							image.setTag("");	
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view,
								final Bitmap loadedImage) {
							if(loadedImage!=null&&url.equals(image.getTag()))
							{
								image.post(new Runnable() {
									
									@Override
									public void run() {
										image.setImageBitmap(loadedImage);
										image.setTag(url);					
									}
								});
								new Thread(){
									public void run() {
										saveLocalCache(saveurl,loadedImage,0,0);
									};
								}.start();
							}
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{
								image.setTag("");
								// A cancel falls back to loadUrlImage, which adds the server
								// check.
								loadUrlImage(image, url, loadRes, errorRes);
							}	
						}
					});
				}
			}else{
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}
	/**
	 * Main network loader; the four-argument overload calls it with time 1. It sets the
	 * placeholder only when the view held another URL, then sets the tag and builds the cache key.
	 * It then checks the server off the UI thread before choosing between the cache, the error
	 * image and a download.
	 */
	public static void loadUrlImage(final ImageView image,final String url,final int loadRes,final int errorRes,int time)
	{	
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setImageResource(loadRes);
				}	
				image.setTag(url);
				
				// With an img_type tag the cache key gets that tag appended. A URL u with tag "s"
				// gives "#W0#H0" + u + "s", so one URL can be cached separately per type.
				String loaclurl=url;
				if(image.getTag(R.id.img_type)!=null){					
					loaclurl = url+image.getTag(R.id.img_type).toString();
				}
				final String saveurl=loaclurl;

				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						final String time = MainApplication.getImageModifiedTime(url);
						final String code = HttpUtil.checkImage(url,time);
						// Results return through the current activity's runOnUiThread, so
						// MainApplication.currentActivity must be set while loads run.
						MainApplication.currentActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The lookup uses saveurl, so a "304" shows the copy cached for
								// this img_type.
								if(checkLocal(getCacheKey(saveurl,0,0))&&"304".equals(code))
								{
									loadLocalImage(image, saveurl);
								}else if("500".equals(code)){
									image.post(new Runnable() {
										
										@Override
										public void run() {
											image.setImageResource(errorRes);
										}
									});
								}else{		
									MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
												
										}
					
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											image.setImageResource(errorRes);
											image.setTag("");	
										}
					
										@Override
										public void onLoadingComplete(String imageUri, View view,
												final Bitmap loadedImage) {
											// A null bitmap, or a view that has moved on, leaves
											// the loaded image unshown and uncached.
											if(loadedImage!=null&&url.equals(image.getTag()))
											{
												image.post(new Runnable() {
													@Override
													public void run() {
														image.setImageBitmap(loadedImage);
														image.setTag(url);
														MainApplication.setImageModifiedTime(url, code);
													}
												});
												
												new Thread(){
													public void run() {
														// The full download is written to the same djq/pics
														// file that checkLocal(getCacheKey(saveurl,0,0))
														// finds. Download errors are swallowed and leave no
														// file.
														if(R.drawable.notouxiang==loadRes||R.drawable.nobigtouxiang==loadRes){
															// avatars are downloaded in full instead of saving the decoded bitmap
															String name = StringUtils.getMD5(getCacheKey(saveurl,0,0));
															File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+name+".jpg");
															 try {
																HttpUtil.downlord(url, f);
															} catch (Exception e) {
															}
														}else{
															saveLocalCache(saveurl,loadedImage,0,0);
														}	
													}
												}.start();
											}
										}
					
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											if(url.equals(image.getTag()))
											{
												image.setTag("");
												loadUrlImage(image, url, loadRes, errorRes);
											}	
										}
									});
								}	
							}
						});
					}
				});
			}else{
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}
	
	/**
	 * Runs the same checked flow as loadUrlImage, without the img_type key, without saving to the
	 * cache and without storing the check result. It can reuse a cached file but never creates
	 * one.
	 */
	public static void loadUrlImageNoSave(final ImageView image,final String url,final int loadRes,final int errorRes)
	{	
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setImageResource(loadRes);
				}	
				image.setTag(url);
				
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						final String time = MainApplication.getImageModifiedTime(url);
						final String code = HttpUtil.checkImage(url,time);
						image.post(new Runnable() {

							@Override
							public void run() {
								if(checkLocal(getCacheKey(url,0,0))&&"304".equals(code))
								{
									loadLocalImage(image, url);
								}else if("500".equals(code)){
									image.post(new Runnable() {
										
										@Override
										public void run() {
											image.setImageResource(errorRes);
										}
									});
								}else{
									MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
												
										}
					
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											image.setImageResource(errorRes);
											image.setTag("");	
										}
					
										@Override
										public void onLoadingComplete(String imageUri, View view,
												final Bitmap loadedImage) {
											if(loadedImage!=null&&url.equals(image.getTag()))
											{
												image.post(new Runnable() {
													@Override
													public void run() {
														image.setImageBitmap(loadedImage);
														image.setTag(url);
													}
												});
											}
										}
					
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											if(url.equals(image.getTag()))
											{
												image.setTag("");
												// Retries through itself so that a cancelled load
												// still does not save.
												loadUrlImageNoSave(image, url, loadRes, errorRes);
											}	
										}
									});			
								}
							}
						});
					}
				});
			}else{
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}
	
	/**
	 * Shows the cached copy of url and reports to handler. It sends 1 when the bitmap is painted,
	 * and -1 when no cached file exists, on failure, when the view has moved on, or on cancel. A
	 * non-HTTP url sends nothing.
	 */
	public static void loadLocalImage(final ImageView image,final String url,final Handler handler)
	{
		
		
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			
			if(checkLocal(getCacheKey(url,0,0)))
			{
				MainApplication.mApplication.getLocalImageLoader().displayImage(getLocalMD5Url(getCacheKey(url,0,0)), image, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						image.setTag("");
						// An undecodable cache file is deleted, so the next check finds no file
						// and downloads again. getLocalUrl applies getCacheKey(url,0,0) itself,
						// which matches the lookup above.
						String path=getLocalUrl(url);
						if(path!=null)
						{
							File file=new File(path);
							if(file!=null&&file.exists())
							{
								file.delete();
							}
						}
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						if(url.equals(image.getTag()))
						{
							if(loadedImage!=null)
							{
								image.setTag(url);
								image.setImageBitmap(loadedImage);
								handler.sendEmptyMessage(1);
							}
						}else{
							handler.sendEmptyMessage(-1);
						}
					}


					@Override
					public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{								
								// The cancel retry uses the plain overload, so the handler still
								// gets -1 even if that retry succeeds.
								loadLocalImage(image, url);
							}
							handler.sendEmptyMessage(-1);
					}
				});
			}else{
				handler.sendEmptyMessage(-1);
			}
		}
	}
	
	/**
	 * Shows the cached copy without reporting. A non-HTTP url or a missing file does nothing, and
	 * a cancel restarts from the two-argument overload.
	 */
	public static void loadLocalImage(final ImageView image,final String url,final int time)
	{
		
		
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			
			if(checkLocal(getCacheKey(url,0,0)))
			{
				MainApplication.mApplication.getLocalImageLoader().displayImage(getLocalMD5Url(getCacheKey(url,0,0)), image, options,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						image.setTag("");
						String path=getLocalUrl(url);
						if(path!=null)
						{
							File file=new File(path);
							if(file!=null&&file.exists())
							{
								file.delete();
							}
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						if(url.equals(image.getTag()))
						{
							if(loadedImage!=null)
							{
								image.setTag(url);
								image.setImageBitmap(loadedImage);
							}else if(time<=3){
								image.setTag(url);
								loadLocalImage(image,url,time+1);
							}
						}
					}


					@Override
					public void onLoadingCancelled(String imageUri, View view) {
							if(url.equals(image.getTag()))
							{								
								loadLocalImage(image, url);
							}
					}
				});
			}
		}
	}
	public static void loadUrlImage(final ImageView image,final String url,final int loadRes,final int errorRes)
	{		
		loadUrlImage(image, url, loadRes, errorRes, 1);
	}
	public static void loadLocalImage(final ImageView image,final String url)
	{
		loadLocalImage(image,url,1);
	}
	
	/**
	 * Builds the key as "#W", width, "#H", height, then the URI, so getCacheKey("u",0,0) gives
	 * "#W0#H0u". Every call in this class passes 0 for both sizes, and the capacity is only a
	 * starting size for the builder.
	 */
	public static String getCacheKey(String uri, int maxWidth, int maxHeight) {
        return new StringBuilder(uri.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight)
                .append(uri).toString();
    }
	
	public static String getLocalMD5Path(String url)
	{
		String number = StringUtils.getMD5(url);
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+number+".jpg";
	}
	public static String getLocalMD5Url(String url)
	{
		String number = StringUtils.getMD5(url);
		return "file://"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+number+".jpg";
	}
	public static String getLocalThunMD5Url(String url)
	{
		String number = StringUtils.getMD5(url);
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/thun/"+number+".jpg";
	}
	/**
	 * Expects a key from getCacheKey, not a raw URL. It only tests that the file exists, not that
	 * the file decodes.
	 */
	public static boolean checkLocal(String url)
	{
		String number = StringUtils.getMD5(url);
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+number+".jpg");
		return f.exists();
	}
	/**
	 * Unlike checkLocal, this takes the raw URL and applies getCacheKey(url,0,0) itself. It
	 * returns the absolute path when the file exists and null otherwise.
	 */
	public static String getLocalUrl(String url)
	{
		String number = StringUtils.getMD5(getCacheKey(url,0,0));
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+number+".jpg");		
		return f.exists()?Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+number+".jpg":null;
	}
	/**
	 * Takes a file path despite the parameter name. It returns null when the file is missing,
	 * cannot be opened, cannot be decoded, or runs decoding out of memory. The stream is closed in
	 * every case once it is opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap=null;
		File f = new File(url);
		if (f.exists()) {
			try {
				FileInputStream fis = new FileInputStream(url);
				try {
				bitmap = BitmapFactory.decodeStream(fis);	
				} finally {
					FileUtils.closeQuietly(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (OutOfMemoryError mexcepiton){
				
			}
		}
		return bitmap;
	}
	/**
	 * Writes raw bytes under getCacheKey(url,0,0), the same file that checkLocal finds for that
	 * key.
	 */
	public static void saveLocalCache(String url,byte[] bytes)
	{
		saveLocalCache(0,0,url, bytes);
	}
	/**
	 * The directories are created even when bytes is null; in that case no file is written and any
	 * existing file stays. Write errors are only printed.
	 */
	public static void saveLocalCache(int width,int height,String url,byte[] bytes)
	{
		
		File f1=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq");
		if(!f1.exists())
		{
			f1.mkdirs();
		}
		f1=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics");
		if(!f1.exists())
		{
			f1.mkdirs();
		}
		String name = StringUtils.getMD5(getCacheKey(url, width, height));
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+name+".jpg");	
		if(bytes!=null)
		{
			try {
			if(f.isFile()&&f.exists())
			{
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
			fOut.write(bytes);
			fOut.flush();
			} finally {
			fOut.close();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Encodes the bitmap with BitmapUtils and writes it to a temporary file named with the current
	 * time. It then renames that file onto the cache name, so the cache file appears only once it
	 * is fully written.
	 */
	public static void saveLocalCache(String url,Bitmap bitmap,int width,int height)
	{
		File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq");
		if(!f.exists())
		{
			f.mkdirs();
		}
		f=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics");
		if(!f.exists())
		{
			f.mkdirs();
		}
		String name = StringUtils.getMD5(getCacheKey(url, width, height));
		// written to a timestamped temp file first, then renamed to the cache file
		File lin=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+name+".jpg."+System.currentTimeMillis());
		File fint = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/pics/"+name+".jpg");	
		// The old file is removed before encoding, so a null encoding leaves no cached file for
		// this key.
		if(fint.isFile()&&fint.exists())
		{
			fint.delete();
		}
		if(lin.exists()){
			lin.delete();
		}
		byte[] bytes=BitmapUtils.bitmapToBytes(bitmap);
		if(bytes!=null)
		{
			try {
			
			lin.createNewFile();
			FileOutputStream fOut = new FileOutputStream(lin);
			try {
			fOut.write(bytes);
			fOut.flush();
			} finally {
			fOut.close();
			}
			
			// If another save created the cache file after the delete above, that file is kept and
			// this temporary copy is discarded. Otherwise the temporary file takes its place.
			if(fint.isFile()&&fint.exists())
			{
				lin.delete();
			}else{
				fint.delete();
				lin.renameTo(fint);
			}		
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
	}
	
	
	/**
	 * Prefetches a GIF's raw bytes under url plus "gif", the key that loadGifImageView reads. It
	 * downloads only when no such file exists, and failures are ignored.
	 */
	public static void saveGifImageView(final String url)
	{
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			
			if(!MyImageLord.checkLocal(MyImageLord.getCacheKey(url+"gif",0,0)))
			{
				AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
				asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final byte[] responseBody) {

						MyImageLord.saveLocalCache(url+"gif", responseBody);
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					
					}
				});
			}
		}
	}
	/**
	 * Probes the original width on a background thread, then in the handler compares it with the
	 * cached or freshly downloaded bitmap. When that bitmap is at least as wide it is shown;
	 * otherwise loadHDImageView fetches the full file. Example: an original of 2000 px with a
	 * cached copy of 1080 px runs the HD path.
	 */
	public static void loadOrgImage(final ImageView image,final String url,final int loadRes,final int errorRes)
	{
		// The Handler binds to the calling thread's looper, so this method must be called from a
		// thread that has one.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A width of 0 means the probe failed, so the else branch runs the ordinary
				// sampled load.
				if(msg != null && msg.what != 0){
					int orgWidth = msg.what;
					if(image!=null){
						if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
						{
							// A view already tagged with this URL is left as it is.
							if(!url.equals(image.getTag()))
							{
								image.setImageResource(loadRes);
								image.setTag(url);
								if(checkLocal(getCacheKey(url,0,0))){
									// The cached file's width is read from disk and compared with
									// the original's; equal widths count as complete.
									int width = BitmapUtils.getLocalBitmapWidth(getLocalUrl(url));
									if(width >= orgWidth){
										loadLocalImage(image, url);
									}else{
										// The tag is cleared so that loadHDImageView treats the
										// URL as new and sets the placeholder.
										image.setTag("");
										loadHDImageView(url, image, loadRes, errorRes);
									}
								}else{
									MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
					
										@Override
										public void onLoadingStarted(String imageUri, View view) {
												
										}
					
										@Override
										public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
											image.setImageResource(errorRes);
											image.setTag("");	
										}
					
										@Override
										public void onLoadingComplete(String imageUri, View view,
												final Bitmap loadedImage) {//将图片放到缓存中
											if(loadedImage!=null){
												if(loadedImage.getWidth() >= orgWidth){
													image.setImageBitmap(loadedImage);
													image.setTag(url);
													new Thread(){
														@Override
														public void run() {
															saveLocalCache(url,loadedImage,0,0);
														}
													}.start();
												}else{
													image.setTag("");
													loadHDImageView(url, image, loadRes, errorRes);
												}
											}
										}
					
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											if(url.equals(image.getTag()))
											{
												image.setTag("");
												loadUrlImage(image, url, loadRes, errorRes);
											}	
										}
									});	
								}
							}
						}else{
							image.setImageResource(errorRes);
							image.setTag("");
						}
					}
					
				}else{
					loadUrlImage(image, url, loadRes, errorRes);
				}
			}
		};
		loadImageSize(url, handler);
	}
	
	/**
	 * Shows the full-size original. With a "304" and a cached file under url plus "org", it
	 * decodes that file in RGB_565; otherwise it downloads the whole file, caches it under the
	 * "org" key and decodes it. Any failure, including running out of memory, falls back to the
	 * sampled loadUrlImage.
	 */
	@SuppressLint("NewApi")
	public static void loadHDImageView(final String url,final ImageView image,final int loadRes,final int errorRes){
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setImageResource(loadRes);
				}	
				image.setTag(url);
				
				String loaclurl=url;
				if(image.getTag(R.id.img_type)!=null){					
					loaclurl = url+image.getTag().toString();
				}
				MainApplication.getApplication().executorService.execute(new Runnable() {
					@Override
					public void run() {
						final String time = MainApplication.getImageModifiedTime(url);
						final String code = HttpUtil.checkImage(url,time);
						MainApplication.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(checkLocal(getCacheKey(url+"org",0,0))&&"304".equals(code)){
									// Decoding here bypasses the shared loader and its sampling,
									// so a large original can exhaust memory, which the catch
									// below handles.
									File file = new File(getLocalMD5Path(getCacheKey(url+"org",0,0)));
									if(file.exists()&&file.isFile()){
										try {
											Bitmap bitmap;
											try {
												 BitmapFactory.Options options = new BitmapFactory.Options();
										         options.inPreferredConfig = Bitmap.Config.RGB_565; 
												bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
												image.setImageBitmap(bitmap);
												if(image instanceof PhotoView){
													((PhotoView)image).setMaxScale(20f);
												}
											} catch (OutOfMemoryError e) {
												// On running out of memory, a toast informs the user
												// and the tag is cleared so that loadUrlImage loads
												// the sampled version.
												Toast.makeText(image.getContext(), "图片过大,无法正常显示原图.", Toast.LENGTH_SHORT).show();
												image.setTag("");
												loadUrlImage(image, url, loadRes, errorRes);
											}
										}catch(Exception | Error e){
											image.setTag("");
											loadUrlImage(image, url, loadRes, errorRes);
										}
									}else{
										image.setTag("");
										loadUrlImage(image, url, loadRes, errorRes);
									}
								}else if("500".equals(code)){
									image.post(new Runnable() {
										@Override
										public void run() {
											image.setImageResource(errorRes);
										}
									});
								}else{
									AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
									asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
										@SuppressLint("NewApi")
										@Override
										public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
											// The check result is stored under the "org" key,
											// separate from the sampled image's entry.
											MyImageLord.saveLocalCache(url+"org", responseBody);
											MainApplication.setImageModifiedTime(url+"org", code);
											try {
												Bitmap bitmap;
												try {
													bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
													image.setImageBitmap(bitmap);
													if(image instanceof PhotoView){
														((PhotoView)image).setMaxScale(20f);
													}
												} catch (OutOfMemoryError e) {
													Toast.makeText(image.getContext(), "图片过大,无法正常显示原图.", Toast.LENGTH_SHORT).show();
													image.setTag("");
													loadUrlImage(image, url, loadRes, errorRes);
												}
											}catch(Exception | Error e){
												image.setTag("");
												loadUrlImage(image, url, loadRes, errorRes);
											}
										}
			
										@Override
										public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
											image.setTag("");
											loadUrlImage(image, url, loadRes, errorRes);
										}
									});
								} 
							}
						});
					}
				});
			}else{
				image.setImageResource(errorRes);
				image.setTag("");
			}
		}
	}
	
	/**
	 * Shows an animated GIF. A view already tagged with url is left alone; a cached file under url
	 * plus "gif" is read whole into a GifDrawable; otherwise the bytes are downloaded, cached and
	 * decoded. No server check is made, so this method never refreshes a cached GIF, and image
	 * must be non-null.
	 */
	public static void loadGifImageView(String url,final ImageView image,final int loadRes,final int errorRes) {
		if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
		{
			if(!url.equals(image.getTag()))
			{
				image.setImageResource(loadRes);
				image.setTag(url);
				if(checkLocal(getCacheKey(url+"gif",0,0))){
					File file = new File(getLocalMD5Path(getCacheKey(url+"gif",0,0)));
					if(file.exists()&&file.isFile()){
						try {
							GifDrawable drawable = new GifDrawable(FileUtils.getBytesFromFile(file));
							image.setImageDrawable(drawable);
						} catch (IOException e) {
							e.printStackTrace();
							image.setImageResource(errorRes);
							image.setTag("");
						}
					}else{
						image.setImageResource(errorRes);
						image.setTag("");
					}
				}else{
					AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
					asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
							// The bytes are cached before decoding, so data that fails to decode
							// still stays on disk.
							MyImageLord.saveLocalCache(url+"gif", responseBody);
							try {
								GifDrawable drawable = new GifDrawable(responseBody);
								image.setImageDrawable(drawable);
							} catch (IOException e) {
								e.printStackTrace();
								image.setImageResource(errorRes);
								image.setTag("");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							image.setImageResource(errorRes);
							image.setTag("");
						}
					});
				} 
			}
		}else{
			image.setImageResource(errorRes);
			image.setTag("");
		}
	}
	
	/**
	 * Streams the URL on a new thread straight into the GifView and sets its COVER type. Nothing
	 * is cached, errors are only printed, and the view is called from that background thread.
	 */
	public static void loadGifImage(final String urlpath,final GifView gifView) {
		new Thread(){
			public void run() {
				URL url;
				try {
					url = new URL(urlpath);
					URLConnection con = url.openConnection();
					InputStream is = con.getInputStream();
					gifView.setGifImage(is);
					gifView.setGifImageType(GifView.GifImageType.COVER);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 	
			};
		}.start();
	}
	
	
	/**
	 * inJustDecodeBounds reads only the header, so no pixel memory is allocated. The width goes to
	 * handler as msg.what, and any exception or error sends 0, which loadOrgImage treats as
	 * unknown.
	 */
	public static void loadImageSize(final String url,final Handler handler){
		new Thread(){
			@Override
			public void run() {
				URL m_url;
				try {
					m_url = new URL(url);
					HttpURLConnection con = (HttpURLConnection) m_url.openConnection();
					InputStream in = con.getInputStream();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, opts);
					in.close();
					con.disconnect();
					int outHeight = opts.outHeight;
					int width = opts.outWidth;
					handler.sendEmptyMessage(width);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}catch(Error e){
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	/**
	 * Blocking variant that must run off the UI thread. It fills width and height from the header
	 * and size from the response content length, which is -1 when the server gives none; callers
	 * screen that out with size > 0. It returns null on any failure.
	 */
	public static BitmapUrlInfo loadImageSize(final String url){
		BitmapUrlInfo bitmapUrlInfo = null;
		HttpURLConnection con;
		try {
			URL m_url = new URL(url);
			con = (HttpURLConnection) m_url.openConnection();
			InputStream in = con.getInputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			bitmapUrlInfo = new BitmapUrlInfo();
			bitmapUrlInfo.height = opts.outHeight;
			bitmapUrlInfo.width = opts.outWidth;
			bitmapUrlInfo.size = con.getContentLength();
			in.close();
			con.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
		}
		return bitmapUrlInfo;
	}
	/**
	 * Network counterpart of loadLocalImageWithHdText that acts only when the view's tag differs
	 * from url. It checks the server off the UI thread and, on "304" with a cached file, hands off
	 * to loadLocalImageWithHdText; "500" changes nothing visible. A download is painted by the
	 * loader, then a background thread saves it and probes the original to set the HD label.
	 */
	public static void loadUrlImageWithHdText(final ImageView image,final String url,final int loadRes,final int errorRes,final TextView hdtext){	
		if(image!=null){
			if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
			{
				if(!url.equals(image.getTag()))
				{
					image.setTag(url);
					if(image!=null){
						if(url!=null&&(url.startsWith("http://")||url.startsWith("https://")))
						{
							
							
							image.setTag(url);		
							
							// The suffixed key is used only for the cache lookup below, while the
							// save at the end writes under the plain URL.
							String loaclurl=url;
							if(image.getTag(R.id.img_type)!=null){
								
								loaclurl = url+image.getTag(R.id.img_type).toString();
							}
							final String saveurl=loaclurl;
							MainApplication.getApplication().executorService.execute(new Runnable() {
								@Override
								public void run() {
									final String time = MainApplication.getImageModifiedTime(url);
									final String code = HttpUtil.checkImage(url,time);
									MainApplication.currentActivity.runOnUiThread(new Runnable() {
	
										@Override
										public void run() {
											if(checkLocal(getCacheKey(saveurl,0,0))&&"304".equals(code))
											{
												loadLocalImageWithHdText(image,url,hdtext);
											}else if("500".equals(code)){
												image.post(new Runnable() {
													
													@Override
													public void run() {
													}
												});
											}else{		
												MainApplication.mApplication.getLocalImageLoader().displayImage(url, image, options,new ImageLoadingListener() {
													
													@Override
													public void onLoadingStarted(String imageUri, View view) {
															
													}
								
													@Override
													public void onLoadingFailed(String imageUri, View view,
															FailReason failReason) {
														image.setTag("");	
													}
								
													@Override
													public void onLoadingComplete(String imageUri, View view,
															final Bitmap loadedImage) {
														if(loadedImage!=null)
														{
															image.setTag(url);
															MainApplication.setImageModifiedTime(url, code);
															final Handler handler = new Handler(){
																@Override
																public void handleMessage(Message msg) {
																	if(msg != null && msg.what != -1){
																		hdtext.setVisibility(View.VISIBLE);
																		hdtext.setText("高清原图："+FileUtils.getMfromByte(msg.what));
																	}else{
																		hdtext.setVisibility(View.GONE);
																	}
																}
															};
															new Thread(){
																@Override
																public void run() {
																	// Saving and probing share one thread, so the cache
																	// write finishes before the size request starts.
																	saveLocalCache(url,loadedImage,0,0);
																	BitmapUrlInfo bitmapUrlInfo = loadImageSize(url);
																	if(bitmapUrlInfo != null && bitmapUrlInfo.size > 0 && bitmapUrlInfo.width > loadedImage.getWidth()){
																		handler.sendEmptyMessage(bitmapUrlInfo.size);
																	}else{
																		handler.sendEmptyMessage(-1);
																	}
																}
															}.start();
														}
													}
													@Override
													public void onLoadingCancelled(String imageUri, View view) {
														if(url.equals(image.getTag()))
														{
															image.setTag("");
														}	
													}
												});
											}
										}
									});
								}
							});
						}else{
							image.setTag("");
						}
					}
				}
			}else{
				image.setTag("");
			}
		}
	}
	/**
	 * Downloads url and writes the body to path, replacing any existing file. The parent directory
	 * must already exist for createNewFile to succeed, and failures are ignored.
	 */
	public static void donwloadImg(final String url,final String path){
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				File f=new File(path);
				if(responseBody!=null)
				{
					try {
						if(f.isFile()&&f.exists())
						{
							f.delete();
						}
						f.createNewFile();
						FileOutputStream fOut = new FileOutputStream(f);
						try {
						fOut.write(responseBody);
						fOut.flush();
						} finally {
						fOut.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}
}
