/*
 * Shows a list of image URLs from the launching intent as swipeable full-screen pages, with a row
 * of dots and a "(n/total)" title that track the current page. The field position, the list
 * imagesPath and the dots array points are shared state: every page listener, the delete flow and
 * the save dialogs read or write them. Each page is built by loadPhotoView in one of three ways,
 * depending on whether the URL is a GIF and on the platform version. Deleting a remote image calls
 * the server on a worker thread. The response comes back through a main-thread Handler, which
 * shrinks the list and rebuilds the adapter.
 */
package cn.ralretix.android.img;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends DJQBaseActivity {
	
	/**
	 * Bundle key for the current page. onSaveInstanceState writes it, and onCreate reads it to
	 * restore the page after recreation.
	 */
	private final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Universal Image Loader settings built in onCreate. They set stub, empty and error drawables,
	 * cache in memory and on disk, and use RGB_565, which takes 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions options;

	ViewPager pager;
	private ImagePagerAdapter imagePagerAdapter;
	private ArrayList<String> imagesPath;
	/**
	 * Index of the page on screen. It is set from the intent or saved state, then kept in step by
	 * the page-change listeners and the delete handler.
	 */
	private int position;
	private long match_id;
	private TextView texthead;
	private TextView title;
	private View back;
	private View delete;
	private boolean canDelete;
	private int uid;
	private Dialog progressDialog;
	private String type;
	/**
	 * Created in a field initializer during activity construction on the main thread, so it is
	 * bound to the main looper. That lets it touch views even though the HTTP call runs on a
	 * worker thread.
	 */
	private Handler deleteMatchVsResultImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, so it goes away whether the request succeeded or
			// failed.
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str, true, true, false)) {
					ReMessage m = ReMessage
							.getReMessage(JsonParser.decode(str));
					// Only the code REP000 counts as success; any other response leaves the list
					// and pager unchanged.
					if (m != null && "REP000".equals(m.error_code)) {
						// Tells the caller that images changed, so it can refresh when this screen
						// closes.
						setResult(RESULT_OK);
						Toast.makeText(ImagePagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// Removing the last image would leave nothing to show, so the screen
						// closes instead of emptying the pager.
						if (imagesPath.size() == 1) {
							ImagePagerActivity.this.finish();
						} else {
							imagesPath.remove(position);
							
							// Clamps the index when the last page was removed. For example, with 3
							// images on page 2, the list drops to 2 items, 2 >= 2 gives position
							// 1, and the title reads "(2/2)".
							if (position >= imagesPath.size()) {
								position = imagesPath.size()-1;
							}
							title.setText("(" + (position + 1) + "/" + imagesPath.size() + ")");
							// Rebuilds the dots so their count matches the shorter list;
							// onPageSelected indexes points by page number.
							initCirclePoint();
							
							// A fresh adapter makes ViewPager drop its cached pages and query
							// getCount again, so the removed page's view is not reused.
							imagePagerAdapter = new ImagePagerAdapter();
						
							pager.setAdapter(imagePagerAdapter);
							
							pager.setCurrentItem(position);
							// Same listener as in onCreate, registered again after the adapter
							// swap.
							pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								public void onPageSelected(int i) {
									// Each pass re-marks the selected dot red and paints every
									// other dot white, so only dot i ends up red.
									for (int j = 0; j < points.length; j++) {
										points[i]
												.setBackgroundResource(R.drawable.guide_red_point_w);
										if (i != j) {
											points[j]
													.setBackgroundResource(R.drawable.guide_white_point_w);
										}
									}
									position = i;
									title.setText("(" + (position + 1) + "/" + imagesPath.size() + ")");
								}

								@Override
								public void onPageScrolled(int arg0, float arg1, int arg2) {
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
						}
					}
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_image_pager);
		back = findViewById(R.id.imagepager_back);
		delete = findViewById(R.id.imagepager_delete);
		title = (TextView) findViewById(R.id.imagepager_title);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImagePagerActivity.this.finish();
				// Plays a slide-out-to-the-right exit animation; onBackPressed uses the same one.
				overridePendingTransition(R.anim.no, R.anim.out_of_right);
			}
		});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		Intent intent = getIntent();
		if (intent != null) {
			imagesPath = intent.getStringArrayListExtra("urls");
			canDelete = intent.getBooleanExtra("canDelete", false);
			// The extra is named "id" but stored as the match id sent with delete requests; it
			// defaults to 0 when absent.
			match_id = intent.getLongExtra("id", 0);
			uid = intent.getIntExtra("uid", 0);
			type = intent.getStringExtra("type");
			String titles = intent.getStringExtra("title");
			// An empty or missing list leaves nothing to page through, so the activity closes
			// without building the pager.
			if (imagesPath == null || imagesPath.size() == 0){
				finish();
			}else{
				// The delete button appears only when the caller allows deletion and the first URL
				// starts with "http", meaning the images are remote.
				if (canDelete && imagesPath.get(0) != null && imagesPath.get(0).startsWith("http")) {
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ImagePagerActivity.this);
							builder.setTitle("确认要删除该截图吗？");
							builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The deletion runs only after the user confirms; the negative
									// button has a null listener, so it just dismisses the dialog.
									deleteMatchVsResultImg();
								}
							});
							builder.setNegativeButton("取消", null);
							builder.show();
						}
					});
				}
				position = intent.getIntExtra("position", 0);
				if (savedInstanceState != null) {
					// A saved page index wins over the intent's, so rotation keeps the page the
					// user was on.
					position = savedInstanceState.getInt(STATE_POSITION, position);
				}
				// A caller-supplied title replaces the counter. For example, position 0 of 4
				// images shows "(1/4)".
				if (titles != null && titles.length() != 0) {
					title.setText(titles);
				} else {
					title.setText("(" + (position + 1) + "/" + imagesPath.size() + ")");
				}
				// Must run after position is known, because the dot at position starts out red.
				initCirclePoint();
				pager = (ViewPager) findViewById(R.id.pager);
				imagePagerAdapter = new ImagePagerAdapter();
				pager.setAdapter(imagePagerAdapter);
				// Setting the current item after the adapter ensures the requested page exists.
				pager.setCurrentItem(position);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageSelected(int i) {
						for (int j = 0; j < points.length; j++) {
							points[i]
									.setBackgroundResource(R.drawable.guide_red_point_w);
							if (i != j) {
								points[j]
										.setBackgroundResource(R.drawable.guide_white_point_w);
							}
						}
						position = i;
						title.setText("(" + (position + 1) + "/" + imagesPath.size() + ")");
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		} else {
			finish();
		}
	}
	
	private void deleteMatchVsResultImg(){
		// The dialog is kept in the field so deleteMatchVsResultImgHandler can dismiss it once the
		// server answers.
		progressDialog = DialogUtil.showLoadingDialog(ImagePagerActivity.this, progressDialog);
		new Thread() {

			@Override
			public void run() {
				// The values list names the parameters in the order they are sent, and it travels
				// in the same map as the values.
				List<String> values = new ArrayList<String>();
				values.add("match_id");
				values.add("uid");
				values.add("access_token");
				values.add("key");
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("match_id", match_id);
				// The token and uid come from the application object, not from the intent's uid
				// extra.
				map.put("access_token", MainApplication.getApplication().getAccess_token());
				if (imagesPath != null && imagesPath.size() > 0) {
					// Sends the URL of the page on screen as the key of the image to delete.
					map.put("key", imagesPath.get(position));
				}
				map.put("uid", MainApplication.getApplication().getUid());
				map.put("values", values);
				// HttpUtil.delete2 gets deleteMatchVsResultImgHandler, which receives the response
				// text as msg.obj.
				HttpUtil.delete2(HttpUtil.getMATCH_IP(ImagePagerActivity.this)+HttpUtil.MATCH_VS_RESULT_IMG,
						map, deleteMatchVsResultImgHandler);
			}
			
		}.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saves the pager's own current item, which may differ from the position field during a
		// scroll.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	/**
	 * One dot per image, in list order; rebuilt by initCirclePoint whenever the list size changes.
	 */
	private ImageView[] points;
	private void initCirclePoint() {

		ViewGroup group = (ViewGroup) findViewById(R.id.imagepager_viewpoints);
		// Clears the old dots first, so repeated calls after a deletion do not stack new dots
		// beside the old ones.
		group.removeAllViews();
		// With a single image the dot row is hidden; nothing here makes it visible again.
		if (imagesPath.size() == 1) {
			group.setVisibility(View.GONE);
		}
		points = new ImageView[imagesPath.size()];
		for (int i = 0; i < imagesPath.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			points[i] = imageView;
			if (i == position) {
				points[i].setBackgroundResource(R.drawable.guide_red_point_w);
			} else {
				points[i].setBackgroundResource(R.drawable.guide_white_point_w);
			}

			group.addView(points[i]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page analytics under the class's simple name; onPause ends it under the same
		// name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Records this screen as the foreground activity on the application.
		MainApplication.currentActivity = this;
	}

	@Override
	protected void onPause() {
		// Ends the analytics page before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc is only a request; the VM may ignore it.
		System.gc();
	}

	/**
	 * The adapter keeps no state of its own. It reads imagesPath on each call, so it reflects
	 * removals once a new adapter instance is set.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Reads the list live, so the count shrinks after a removal.
			return imagesPath.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// loadPhotoView adds the view to the container itself and returns that view as the
			// page key.
			return loadPhotoView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because the key returned by instantiateItem is the page view itself.
			return view.equals(object);
		}
	}

	private Map<String,Integer> originalWidth = new HashMap<String,Integer>();
	private Map<String,Integer> downloadWidth = new HashMap<String,Integer>();
	/**
	 * The position parameter hides the field of the same name. The parameter picks this page's
	 * URL, while the save listeners read ImagePagerActivity.this.position, the page on screen when
	 * the dialog is used.
	 */
	private View loadPhotoView(ViewGroup container,final int position) {
		final View itemView;
		// GIFs on API 20 (KITKAT_WATCH) or lower use GifImageView; later GIFs use a WebView, and
		// all other URLs use a PhotoView.
		if (FileUtils.getUrlExtension(imagesPath.get(position)).equalsIgnoreCase("gif") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
			GifImageView photo = new GifImageView(container.getContext());
			itemView = photo;
			MyImageLord.loadGifImageView(imagesPath.get(position), photo,
					R.drawable.noimage, R.drawable.ic_error);
			container.addView(itemView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			// Even an empty click listener marks the view clickable.
			photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			photo.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ImagePagerActivity.this);
					builder.setItems(new String[] { "保存到相册", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// For GIFs, the local-file lookup key is the URL with "gif"
									// appended; static images use the bare URL.
									final String localUrl = MyImageLord
											.getLocalUrl(imagesPath
													.get(ImagePagerActivity.this.position)
													+ "gif");
									// arg1 is the index of the tapped item; only item 0 starts the
									// save, and any other index does nothing.
									if (arg1 != 2) {
										// A null local path means the file is not cached yet, so a
										// toast is shown instead of copying.
										if (localUrl != null) {
											if (arg1 == 0) {
												final File file = new File(localUrl);
												if (file.isFile() && file.exists()) {
													// The copy keeps the cached file's name inside a
													// photo folder on external storage.
													final String photo = Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/djq/photo"
															+ "/" + file.getName();
													File pd = new File(
															Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ "/djq/photo");
													// Creates the whole folder chain on first save, so
													// the copy has somewhere to write.
													if (!pd.exists()) {
														pd.mkdirs();
													}
													// The file copy runs off the main thread; the
													// success toast goes back through savePhotoHandler.
													new Thread() {

														@Override
														public void run() {
															FileUtils
																	.copyFile(
																			localUrl,
																			photo);
															File f = new File(photo);
															// The destination is checked after the copy, so the
															// toast appears only when a file was actually
															// written.
															if (f.isFile()
																	&& f.exists()) {
																Message msg = new Message();
																msg.obj = photo;
																savePhotoHandler
																		.sendMessage(msg);
																if (f != null) {
																	Intent intent = new Intent(
																			Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
																			Uri.fromFile(f));
																	// This branch also asks the media scanner to index
																	// the new file so galleries can list it; the other
																	// two branches do not.
																	sendBroadcast(intent);
																}
															}
														}

													}.start();
												}
											}
										} else {
											Toast.makeText(
													ImagePagerActivity.this,
													"图片未加载完成..",
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							});
					DialogUtil.showDialog(builder);
					// Returning false leaves the long press unconsumed, so other handlers may
					// still act on it.
					return false;
				}
			});
		} else if (FileUtils.getUrlExtension(imagesPath.get(position)).equalsIgnoreCase("gif")) {
			itemView = LayoutInflater.from(this).inflate(
					R.layout.view_webview, null);
			itemView.setBackgroundColor(getResources().getColor(R.color.black));
			WebView webView = (WebView) itemView
					.findViewById(R.id.viewwebview_webview);
			webView.setBackgroundColor(getResources().getColor(R.color.black));
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			webView.setWebChromeClient(new WebChromeClient());
			if (imagesPath.get(position) != null
					&& imagesPath.get(position).length() != 0) {
				StringBuffer buffer = new StringBuffer();
				// Wraps the GIF in an img tag at 100% width, so the WebView scales it to the
				// screen width.
				buffer.append("<HTML><Div align=\"center\"  margin=\"0px\">")
						.append("<IMG width= \"100%\" src=\"")
						.append(imagesPath.get(position))
						.append("\" margin=\"0px\"/></Div>");
				// The image URL is also the base URL, so relative references resolve against it.
				webView.loadDataWithBaseURL(imagesPath.get(position),
						buffer.toString(), "text/html", "utf-8", null);
			}
			WebSettings settings = webView.getSettings();
			// SINGLE_COLUMN layout fits the content to the view width.
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			container.addView(itemView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			// The URL is passed to MyImageLord after the page is added, separately from the
			// WebView's own loading.
			MyImageLord.saveGifImageView(imagesPath.get(position));

			webView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			webView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ImagePagerActivity.this);
					builder.setItems(new String[] { "保存到相册", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									final String localUrl = MyImageLord
											.getLocalUrl(imagesPath
													.get(ImagePagerActivity.this.position)
													+ "gif");
									if (arg1 != 2) {
										if (localUrl != null) {
											if (arg1 == 0) {
												final File file = new File(localUrl);
												if (file.isFile() && file.exists()) {
													final String photo = Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/djq/photo"
															+ "/" + file.getName();
													File pd = new File(
															Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ "/djq/photo");
													if (!pd.exists()) {
														pd.mkdirs();
													}
													new Thread() {

														@Override
														public void run() {
															FileUtils
																	.copyFile(
																			localUrl,
																			photo);
															File f = new File(photo);
															if (f.isFile()
																	&& f.exists()) {
																Message msg = new Message();
																msg.obj = photo;
																savePhotoHandler
																		.sendMessage(msg);
															}
														}

													}.start();
												}
											}
										} else {
											Toast.makeText(
													ImagePagerActivity.this,
													"图片未加载完成..",
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							});
					DialogUtil.showDialog(builder);
					return false;
				}
			});
		} else {
			itemView = LayoutInflater.from(this).inflate(
					R.layout.view_photoview, null);
			PhotoView photo = (PhotoView) itemView
					.findViewById(R.id.viewphotoview_photoview);
			TextView hdtext = (TextView) itemView
					.findViewById(R.id.viewphotoview_hd);
			// Avatars get a signature built from the current time. That gives Glide a new cache
			// key on each load, so a changed avatar is fetched again instead of served from cache.
			if("avatar".equals(type)){
				Glide.with(this).load(imagesPath.get(position).toString()).signature(new StringSignature(""+System.currentTimeMillis())).dontAnimate().placeholder(R.drawable.nobigtouxiang).error(R.drawable.nobigtouxiang).into(photo);
				// MyImageLord also loads the URL into the same PhotoView and is given hdtext along
				// with the placeholder and error drawables.
				MyImageLord.loadUrlImageWithHdText(photo,
						imagesPath.get(position).toString(),
						R.drawable.nobigtouxiang, R.drawable.nobigtouxiang,hdtext);
			} else {
				Glide.with(this).load(imagesPath.get(position).toString()).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(photo);
				MyImageLord.loadUrlImageWithHdText(photo,
						imagesPath.get(position).toString(),
						R.drawable.noimage, R.drawable.nobigimage,hdtext);
			}
			container.addView(itemView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			hdtext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// ClickUtil.isFastDoubleClick filters rapid repeat taps, so the HD screen is
					// opened at most once per burst.
					if (!ClickUtil.isFastDoubleClick(arg0, ImagePagerActivity.this)) {
						Intent intent = new Intent(ImagePagerActivity.this,
								ImageHDActivity.class);
						// The url extra uses this page's own index; the position extra uses the
						// field, the page on screen.
						intent.putExtra("url", imagesPath.get(position));
						intent.putStringArrayListExtra("urls",
								imagesPath);
						intent.putExtra("uid", uid);
						intent.putExtra("position", ImagePagerActivity.this.position);
						intent.putExtra("type", type);
						startActivity(intent);
						// This screen closes, so going back from the HD screen skips it.
						ImagePagerActivity.this.finish();
					}
				}
			});
			photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			photo.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ImagePagerActivity.this);
					builder.setItems(new String[] { "保存到相册", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									final String localUrl = MyImageLord
											.getLocalUrl(imagesPath
													.get(ImagePagerActivity.this.position));
									if (arg1 != 2) {
										if (localUrl != null) {
											if (arg1 == 0) {
												final File file = new File(localUrl);
												if (file.isFile() && file.exists()) {
													final String photo = Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/djq/photo"
															+ "/" + file.getName();
													File pd = new File(
															Environment
																	.getExternalStorageDirectory()
																	.getAbsolutePath()
																	+ "/djq/photo");
													if (!pd.exists()) {
														pd.mkdirs();
													}
													new Thread() {

														@Override
														public void run() {
															FileUtils
																	.copyFile(
																			localUrl,
																			photo);
															File f = new File(photo);
															if (f.isFile()
																	&& f.exists()) {
																Message msg = new Message();
																msg.obj = photo;
																savePhotoHandler
																		.sendMessage(msg);
															}
														}

													}.start();
												}
											}
										} else {
											Toast.makeText(
													ImagePagerActivity.this,
													"图片未加载完成..",
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							});
					DialogUtil.showDialog(builder);
					return false;
				}
			});
		}
		return itemView;
	}
	
	/**
	 * Runs on the main thread and shows a toast with the saved file path sent by the copy threads.
	 */
	private Handler savePhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				Toast.makeText(ImagePagerActivity.this,
						"保存路径为：" + msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Replaces the first URL with file_url from the response and rebuilds the adapter so page 0
	 * reloads from the new address.
	 */
	Handler getOrgUrlHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str, true, false, false)) {
					Map<String, Object> map = JsonParser.decode(str);
					if (map != null) {
						String url = (String) map.get("file_url");
						imagesPath.set(0, url);
						imagePagerAdapter = new ImagePagerAdapter();
					
						pager.setAdapter(imagePagerAdapter);
						
						pager.setCurrentItem(position);
						pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							// This listener moves the dots and position but, unlike the others,
							// leaves the title text unchanged.
							public void onPageSelected(int i) {
								for (int j = 0; j < points.length; j++) {
									points[i].setBackgroundResource(R.drawable.guide_red_point_w);
									if (i != j) {
										points[j].setBackgroundResource(R.drawable.guide_white_point_w);
									}
								}
								position = i;
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
					}
				}
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// finish after super keeps the exit explicit, and the same slide-out animation as the back
		// button is applied.
		super.onBackPressed();
		ImagePagerActivity.this.finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_right);
	}


}
