/*
 * Lets the user pick images from the device's photo albums and returns their paths to the calling
 * activity. onCreate starts a background thread that builds the album list through getAlbums. The
 * thread then signals handler, which fills the ListView on the UI thread. Tapping an album posts a
 * TestEvent through EventBus; onEvent loads that album's photos into a GridView. In normal mode,
 * toggled photos build up mSelectedPhotos, a strip of thumbnails and a count, and the finish
 * button returns the selection. In feedback mode, tapping a photo opens a dialog that can rotate
 * the image through cached PNG copies and returns one path.
 */
package com.example.MultiAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.ralretix.android.R;

import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 选择相册图片
 * 
 */
public class AlbumActivity extends Activity {
	/**
	 * 旋转角度，文件路径
	 */
	private int rotateAngel = 0;
	/**
	 * Used only when rotateAngel is non-zero; each rotation to a non-zero angle overwrites it with
	 * that angle's cache file.
	 */
	private String rotateFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/rotate.jpg";
	/**
	 * Written once by the loader thread in onCreate; list positions index straight into it in the
	 * click listener and in onEvent.
	 */
	private ArrayList<Album> albums;
	private EventBus eventBus;
	private ListView listView;
	private AlbumListViewAdapter listViewAdapter;
	private GridView gridView;
	/**
	 * Paths shown in the grid for the open album, replaced on each album tap; position arguments
	 * from the grid adapter index into it.
	 */
	private ArrayList<String> mPhotos = new ArrayList<String>();
	/**
	 * Selection in tap order; it is handed to GridViewAdapter and is returned as the
	 * "select_result" extra.
	 */
	private ArrayList<String> mSelectedPhotos = new ArrayList<String>();
	private GridViewAdapter gridViewAdapter;
	private LinearLayout selectedImageLayout;
	private HorizontalScrollView scroll_view;
	/**
	 * Maps each selected path to its thumbnail in selectedImageLayout, so a key being present
	 * means the path is selected.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private TextView btn_cancel;
	private TextView title;
	private TextView okButton;
	private ImageView btn_album;
	/**
	 * True while a photo grid is showing, so that the back key returns to the album list instead
	 * of closing.
	 */
	private boolean isAlum;
	private TextView finish;
	private boolean haveDjq;
	/**
	 * When set from the "feedback" extra, a grid tap opens the single-image rotate dialog instead
	 * of adding to a multi-selection.
	 */
	private boolean isFeedback;
	private View bottom;

	/**
	 * Field initializers run before this method, so maxcount is already 9 and serves as the
	 * default when the "need" extra is absent.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		Intent intent = getIntent();
		if (intent != null) {
			maxcount = intent.getIntExtra("need", maxcount);
			isFeedback = intent.getBooleanExtra("feedback", false);
		}
		eventBus = EventBus.getDefault();
		eventBus.register(this);
		listView = (ListView) findViewById(R.id.list_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		listViewAdapter = new AlbumListViewAdapter(getApplicationContext());
		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		scroll_view = (HorizontalScrollView) findViewById(R.id.scrollview);
		btn_album = (ImageView) findViewById(R.id.photo);
		btn_cancel = (TextView) findViewById(R.id.cancel);
		title = (TextView) findViewById(R.id.title);
		okButton = (TextView) findViewById(R.id.ok_button);
		finish = (TextView) findViewById(R.id.finish_button);
		// Shows the selected count against the limit, for example "0/9" at start; removePath and
		// the add branch keep it current.
		okButton.setText(mSelectedPhotos.size() + "/" + maxcount);
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches back from the grid to the album list, the same steps as onKeyDown's
				// back handling.
				isAlum = false;
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.INVISIBLE);
				btn_album.setVisibility(View.INVISIBLE);
				title.setText("相册");
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Must follow finish so that the slide-out animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
			}
		});
		// The dialog stays up until handler dismisses it after the loader thread finishes.
		dialog = new ProgressDialog(this);
		dialog.setTitle("加载中...");
		DialogUtil.showDialog(dialog);
		// getAlbums runs several MediaStore queries, so it runs off the UI thread; the handler hop
		// is needed because adapters may only be touched on the UI thread.
		new Thread() {
			@Override
			public void run() {
				albums = getAlbums();
				handler.sendEmptyMessage(0);
			}
		}.start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isAlum = true;
				// The album named "电竞圈" is built from the /djq/photo directory rather than from
				// MediaStore, so it posts a separate event name that onEvent handles by listing
				// that directory.
				if (albums.get(position).mName.equals("电竞圈")) {
					TestEvent event = new TestEvent("list_view_djq_click");
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					event.set_bundle(bundle);
					eventBus.post(event);
				} else {
					TestEvent event = new TestEvent("list_view_item_click");
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					event.set_bundle(bundle);
					eventBus.post(event);
				}
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores the tap when ClickUtil reports a fast double click. With nothing
				// selected, the activity finishes without setting a result.
				if (!ClickUtil.isFastDoubleClick(v)) {
					if (mSelectedPhotos.size() != 0) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("select_result", mSelectedPhotos);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						finish();
					}
				}
			}
		});
		/**
		 * 添加图片时不显示bottom
		 */
		if (isFeedback) {
			// The bottom view is only looked up in feedback mode, so bottom stays null otherwise.
			bottom = findViewById(R.id.bottom);
			bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate, so no further events reach this activity after it is
		// destroyed.
		eventBus.unregister(this);
	}

	@Override
	public void onBackPressed() {
		// The back key reaches here only when onKeyDown passed it on, that is, while the album
		// list is showing.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key while a grid is open returns to the album list; any other case
		// falls through to the default handling and onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isAlum) {
			isAlum = false;
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			btn_album.setVisibility(View.INVISIBLE);
			title.setText("相册");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 得到相册
	public ArrayList<Album> getAlbums() {
		// Builds the album list: the "电竞圈" album first, if its directory holds any image, then one
		// album per directory name found in MediaStore image rows.
		ArrayList<Album> albums = new ArrayList<Album>();
		// 先得到电竞圈相册
		Album djqAlbum = null;
		{
			String coverPath = null;
			int count = 0;
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/djq/photo");
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				// First pass finds the first file whose extension isImage accepts, to use as the
				// cover.
				if (files != null && files.length != 0) {
					for (int i = 0; i < files.length; i++) {
						String temp = getFileType(files[i].getName());
						if (isImage(temp)) {
							// 封面
							coverPath = files[i].getAbsolutePath();
							break;
						}
					}
				}
				// The counting pass only runs once a cover was found. A directory with files but
				// no images therefore yields no album.
				if (coverPath != null) {
					for (int i = 0; i < files.length; i++) {
						String temp = getFileType(files[i].getName());
						if (isImage(temp)) {
							// 图片的数量
							count++;
						}
					}
				}
			}
			if (coverPath != null) {
				djqAlbum = new Album();
				djqAlbum.mCoverUrl = coverPath;
				// The count is stored pre-formatted for display, for example "(12)".
				djqAlbum.mNum = "(" + count + ")";
				djqAlbum.mName = "电竞圈";
				albums.add(djqAlbum);
				haveDjq = true;
			}
		}
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		// Rows come sorted by bucket display name and only the DATA column, the file path, is
		// read.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		if (cursor != null) {
			// Each row is read and then advanced past. With zero rows the loop body never runs.
			cursor.moveToFirst();
			int fileNum = cursor.getCount();
			for (int counter = 0; counter < fileNum; counter++) {
				final int index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(index);
				String file_dir = Util.getDir(path);
				if (file_dir != null) {
					boolean in_albums = false;
					// Albums are keyed by the name Util.getDir returns, so only the first row seen
					// for a name creates an album, and that row's path becomes its cover.
					for (Album temp_album : albums) {
						if (temp_album.mName.equals(file_dir)) {
							in_albums = true;
							break;
						}
					}
					// Rows whose directory path equals Constants.dirThun or Constants.dirPhoto are
					// skipped, as the existing comment marks for the 电竞 album.
					if (!in_albums
							&& !Constants.dirThun.equals(Util.getDirPath(path))
							&& !Constants.dirPhoto.equals(Util.getDirPath(path))) { // 电竞不加进去
						Album album = new Album();
						album.mName = Util.getDir(path);
						// getPicNum runs a full MediaStore query for every new album, so load time
						// grows with albums times images.
						album.mNum = "(" + getPicNum(album.mName) + ")";
						album.mCoverUrl = path;// 封面
						albums.add(album);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return albums;// 相册列表
	}

	/**
	 * Counts MediaStore image rows whose directory name equals the argument by scanning the whole
	 * table. For example, 3 rows under "Camera" and 2 under "Screenshots" give 3 for "Camera".
	 */
	public int getPicNum(String album_file_dir) {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		int photo_num = 0;
		for (int counter = 0; counter < fileNum; counter++) {
			final int index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = cursor.getString(index);
			String file_dir = Util.getDir(path);
			if (album_file_dir.equals(file_dir)) {
				photo_num++;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return photo_num;
	}

	/**
	 * 获取相册下图片路径 album_dir相册的目录名
	 */
	public ArrayList<String> getPhotos(String album_dir) {
		// Collects, in the query's order, every MediaStore image path whose directory name equals
		// album_dir. It uses the same name matching as getAlbums, so it returns the photos that
		// the album's count covered.
		ArrayList<String> photos = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++) {
			final int index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = cursor.getString(index);
			String file_dir = Util.getDir(path);
			if (file_dir.equals(album_dir)) {
				photos.add(path);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return photos;
	}

	private boolean removePath(String path) {
		// Deselects a path in all three places it lives: the thumbnail strip, hashMap and
		// mSelectedPhotos. It then refreshes the count. It returns false, changing nothing, when
		// the path was not selected.
		if (hashMap.containsKey(path)) {
			selectedImageLayout.removeView(hashMap.get(path));
			hashMap.remove(path);
			removeOneData(mSelectedPhotos, path);
			okButton.setText(mSelectedPhotos.size() + "/" + maxcount);
			return true;
		}
		return false;
	}

	private void removeOneData(ArrayList<String> data, String value) {
		// Removes only the first equal entry and stops, so a list with duplicates keeps the later
		// copies.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).equals(value)) {
				data.remove(i);
				break;
			}
		}
	}

	ProgressDialog dialog;
	/**
	 * Built as a field on the UI thread, so handleMessage runs there. The message contents are
	 * ignored; any message means loading has ended.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (albums != null) {
				listViewAdapter.setAlbumsList(albums);
				listView.setAdapter(listViewAdapter);
			}
			if (dialog != null) {
				DialogUtil.dismissDialog(dialog);
			}
		};
	};
	/**
	 * Maximum number of photos in the multi-selection; onCreate may replace it with the "need"
	 * extra.
	 */
	private int maxcount = 9;

	// 接收相册点击事件
	public void onEvent(final TestEvent event) {
		// EventBus calls this for each posted TestEvent in the posting thread, here the UI thread
		// from the list click. Other event names are ignored.
		if (event.get_string().equals("list_view_item_click")
				|| event.get_string().equals("list_view_djq_click")) {
			final Bundle bundle = event.get_bundle();
			listView.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.VISIBLE);
			btn_album.setVisibility(View.VISIBLE);
			// The stored position indexes albums, and the album's name doubles as the directory
			// name that getPhotos matches.
			String album_dir = albums.get(bundle.getInt("position")).mName;// 点击相册的目录
			title.setText(album_dir);// 相册名赋值
			// Normal albums come from MediaStore through getPhotos. The "电竞圈" album is rebuilt by
			// listing /djq/photo and keeping files isImage accepts, in the order listFiles
			// returns.
			if (event.get_string().equals("list_view_item_click")) {
				mPhotos = getPhotos(album_dir);// 获取图片集合
			} else {
				mPhotos = new ArrayList<String>();
				File dir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/djq/photo");
				if (dir.exists() && dir.isDirectory()) {
					File[] files = dir.listFiles();
					if (files != null && files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							String temp = getFileType(files[i].getName());
							if (isImage(temp)) {
								mPhotos.add(files[i].getAbsolutePath());
							}
						}
					}
				}
			}
			// A new adapter is built for each opened album; it is given the current selection
			// along with the album's photos.
			gridViewAdapter = new GridViewAdapter(this, mPhotos, mSelectedPhotos,isFeedback);
			gridView.setAdapter(gridViewAdapter);
			gridViewAdapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
				@SuppressLint("NewApi")
				public void onItemClick(final ToggleButton toggleButton,
						final int position, final String path, boolean isChecked) {
					// Feedback mode: the tap opens a preview dialog. The toggle is unchecked
					// afterwards, so the grid keeps no selection state.
					if (isFeedback) {
						if (!ClickUtil.isFastDoubleClick(toggleButton, AlbumActivity.this)) {
							// 弹出窗
							rotateAngel = 0;
							// Each dialog starts from the original image, since rotateAngel was
							// reset just before.
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									AlbumActivity.this);
							dialogBuilder.setTitle("是否选择这张图片");
							View view = LayoutInflater.from(AlbumActivity.this)
									.inflate(
											R.layout.dialog_photoimg,
											null);
							final ImageView imageView = (ImageView) view
									.findViewById(R.id.adapter_photoimg);
							Constants.loadImage(imageView, path);
							final View clockwise = view
									.findViewById(R.id.dialog_photoimg_clockwise);
							final View anticlock = view
									.findViewById(R.id.dialog_photoimg_anticlockwise);
							final View progressbar = view
									.findViewById(R.id.dialog_photoimg_progress);
							final View cancel = view
									.findViewById(R.id.dialog_photoimg_cancel);
							final View enter = view
									.findViewById(R.id.dialog_photoimg_enter);

							dialogBuilder.setView(view);
							// This local dialog shadows the ProgressDialog field, so enter and
							// cancel dismiss this preview dialog.
							final AlertDialog dialog = dialogBuilder.show();
							// 顺时针
							clockwise.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 结果不影响旋转
									ClickUtil.isFastDoubleClick(v, 200L);
									// Angle cycles 0, 90, 180, 270 and back to 0 on the fourth
									// click.
									rotateAngel += 90;
									if (rotateAngel == 360) {
										rotateAngel = 0;
									}
									if (rotateAngel != 0) {
										// Each image-and-angle pair maps to its own cache file
										// named from StringUtils.getMD5 of path plus angle, for
										// example path + "90". A rotation already done is loaded
										// from disk instead of being recomputed.
										rotateFilePath = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/djq/cameras/"
												+ StringUtils
														.getMD5(path
																+ rotateAngel)
												+ ".png";
										File file = new File(rotateFilePath);
										if (file.exists()
												&& file.isFile()) {
											Constants.loadImage(imageView,
													rotateFilePath);
										}// 本地没有,进行旋转
										else {
											// All four buttons stay disabled until the worker
											// thread reports back. This stops rotateAngel and
											// rotateFilePath from changing while the thread still
											// runs, and stops enter from returning a file
											// that is not yet written.
											final int angle = rotateAngel;
											final String filePath = rotateFilePath;
											clockwise.setEnabled(false);
											anticlock.setEnabled(false);
											enter.setEnabled(false);
											cancel.setEnabled(false);
											imageView
													.setImageResource(R.drawable.ic_stub);
											progressbar
													.setVisibility(View.VISIBLE);
											new Thread() {
												public void run() {
													try {
														// Loads the image through BitmapUtils.compressBitmap
														// with 1280 before rotating, then frees the source
														// once the rotated copy exists.
														Bitmap bit = BitmapUtils
																.compressBitmap(
																		1280,
																		path);
														if (bit != null) {
															Bitmap bitmap = BitmapUtils
																	.rotateBitmap(
																			angle,
																			bit);
															bit.recycle();
															if (bitmap != null) {
																ByteArrayOutputStream baos = new ByteArrayOutputStream();
																// The rotated image is written as PNG at quality
																// 100, matching the ".png" cache name. The cameras
																// directory is created before saving.
																bitmap.compress(
																		Bitmap.CompressFormat.PNG,
																		100,
																		baos);
																byte[] bytes = baos
																		.toByteArray();
																FileUtils
																		.createFileDir("cameras");
																FileUtils
																		.saveConfig(
																				bytes,
																				filePath);
																bitmap.recycle();
																// View updates must run on the UI thread, so the
																// finished file is loaded and all four buttons are
																// re-enabled through runOnUiThread.
																AlbumActivity.this
																		.runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				Constants
																						.loadImage(
																								imageView,
																								filePath);
																				enter.setEnabled(true);
																				cancel.setEnabled(true);
																				clockwise
																						.setEnabled(true);
																				anticlock
																						.setEnabled(true);
																				progressbar
																						.setVisibility(View.GONE);
																			}
																		});

															}

															else {
																// A failed rotation resets the angle to 0, so enter
																// then returns the original path and the original
																// image is shown again.
																rotateAngel = 0;
																AlbumActivity.this
																		.runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				Toast.makeText(
																						AlbumActivity.this,
																						"图片过大，无法旋转",
																						Toast.LENGTH_SHORT)
																						.show();
																				Constants
																						.loadImage(
																								imageView,
																								path);
																				enter.setEnabled(true);
																				cancel.setEnabled(true);
																				clockwise
																						.setEnabled(true);
																				anticlock
																						.setEnabled(true);
																				progressbar
																						.setVisibility(View.GONE);
																			}
																		});
															}
														} else {
															// A null result from compressBitmap is handled like
															// a failed rotation: the angle resets and the
															// original reloads.
															rotateAngel = 0;
															AlbumActivity.this
																	.runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			Toast.makeText(
																					AlbumActivity.this,
																					"图片过大，无法旋转",
																					Toast.LENGTH_SHORT)
																					.show();
																			Constants
																					.loadImage(
																							imageView,
																							path);
																			enter.setEnabled(true);
																			cancel.setEnabled(true);
																			clockwise
																					.setEnabled(true);
																			anticlock
																					.setEnabled(true);
																			progressbar
																					.setVisibility(View.GONE);
																		}
																	});
														}
													} catch (OutOfMemoryError e) {
														// Running out of memory while decoding or rotating
														// is caught and treated like the other failures,
														// with the same toast and reset.
														rotateAngel = 0;
														AlbumActivity.this
																.runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		Toast.makeText(
																				AlbumActivity.this,
																				"图片过大，无法旋转",
																				Toast.LENGTH_SHORT)
																				.show();
																		Constants
																				.loadImage(
																						imageView,
																						path);
																		enter.setEnabled(true);
																		cancel.setEnabled(true);
																		clockwise
																				.setEnabled(true);
																		anticlock
																				.setEnabled(true);
																		progressbar
																				.setVisibility(View.GONE);
																	}
																});
													}
												};
											}.start();

										}
									} else {
										// Back at 0 degrees, no file is needed; the original is
										// shown.
										Constants.loadImage(imageView,
												path);
										progressbar
												.setVisibility(View.GONE);
									}
								}
							});
							// 逆时针
							anticlock.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 结果不影响旋转
									ClickUtil.isFastDoubleClick(v, 200L);
									// Counter-clockwise steps back through the same cycle. From 0
									// the angle wraps to 270, so values stay in 0, 90, 180 or 270
									// and share cache files with clockwise turns.
									rotateAngel -= 90;
									if (rotateAngel == -90) {
										rotateAngel = 270;
									}
									if (rotateAngel != 0) {
										rotateFilePath = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/djq/cameras/"
												+ StringUtils
														.getMD5(path
																+ rotateAngel)
												+ ".png";
										File file = new File(rotateFilePath);
										if (file.exists()
												&& file.isFile()) {
											Constants.loadImage(imageView,
													rotateFilePath);
										}// 本地没有,进行旋转
										else {
											// Same capture and lock as the clockwise branch: the
											// worker uses these copies, not the fields.
											final int angle = rotateAngel;
											final String filePath = rotateFilePath;
											clockwise.setEnabled(false);
											anticlock.setEnabled(false);
											enter.setEnabled(false);
											cancel.setEnabled(false);
											imageView
													.setImageResource(R.drawable.ic_stub);
											progressbar
													.setVisibility(View.VISIBLE);
											new Thread() {
												public void run() {
													try {
														Bitmap bit = BitmapUtils
																.compressBitmap(
																		1280,
																		path);
														if (bit != null) {
															Bitmap bitmap = BitmapUtils
																	.rotateBitmap(
																			angle,
																			bit);
															bit.recycle();
															if (bitmap != null) {
																ByteArrayOutputStream baos = new ByteArrayOutputStream();
																bitmap.compress(
																		Bitmap.CompressFormat.PNG,
																		100,
																		baos);
																byte[] bytes = baos
																		.toByteArray();
																FileUtils
																		.createFileDir("cameras");
																FileUtils
																		.saveConfig(
																				bytes,
																				filePath);
																bitmap.recycle();
																AlbumActivity.this
																		.runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				Constants
																						.loadImage(
																								imageView,
																								filePath);
																				enter.setEnabled(true);
																				cancel.setEnabled(true);
																				clockwise
																						.setEnabled(true);
																				anticlock
																						.setEnabled(true);
																				progressbar
																						.setVisibility(View.GONE);
																			}
																		});

															}

															else {
																rotateAngel = 0;
																AlbumActivity.this
																		.runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				Toast.makeText(
																						AlbumActivity.this,
																						"图片过大，无法旋转",
																						Toast.LENGTH_SHORT)
																						.show();
																				Constants
																						.loadImage(
																								imageView,
																								path);
																				enter.setEnabled(true);
																				cancel.setEnabled(true);
																				clockwise
																						.setEnabled(true);
																				anticlock
																						.setEnabled(true);
																				progressbar
																						.setVisibility(View.GONE);
																			}
																		});
															}
														} else {
															rotateAngel = 0;
															AlbumActivity.this
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			Toast.makeText(
																					AlbumActivity.this,
																					"图片过大，无法旋转",
																					Toast.LENGTH_SHORT)
																					.show();
																			Constants
																					.loadImage(
																							imageView,
																							path);
																			enter.setEnabled(true);
																			cancel.setEnabled(true);
																			clockwise
																					.setEnabled(true);
																			anticlock
																					.setEnabled(true);
																			progressbar
																					.setVisibility(View.GONE);
																		}
																	});
														}
													} catch (OutOfMemoryError e) {
														rotateAngel = 0;
														AlbumActivity.this
																.runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		Toast.makeText(
																				AlbumActivity.this,
																				"图片过大，无法旋转",
																				Toast.LENGTH_SHORT)
																				.show();
																		Constants
																				.loadImage(
																						imageView,
																						path);
																		enter.setEnabled(true);
																		cancel.setEnabled(true);
																		clockwise
																				.setEnabled(true);
																		anticlock
																				.setEnabled(true);
																		progressbar
																				.setVisibility(View.GONE);
																	}
																});
													}
												};
											}.start();
										}
									} else {
										Constants.loadImage(imageView,
												path);
										progressbar
												.setVisibility(View.GONE);
									}
								}
							});
							// 确定
							enter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.dismissDialog(dialog);
									Intent intent = new Intent();
									// Returns the original path at 0 degrees and otherwise the
									// cached rotated file. The buttons stay disabled while that
									// file is being written.
									intent.putExtra(
											"path",
											rotateAngel == 0 ? path
													: rotateFilePath);
									setResult(Activity.RESULT_OK, intent);
									finish();

								}
							});
							// 取消
							cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.dismissDialog(dialog);
								}
							});
							// Clears the toggle that the tap checked, so feedback mode never shows
							// a grid item as checked.
							toggleButton.setChecked(false);
						}

					} else {
						// At the limit, no photo can be added, but tapping an already selected one
						// still removes it. For example, with maxcount 9 and 9 selected, a
						// selected photo drops the count to 8, while a new photo shows the limit
						// toast.
						if (mSelectedPhotos.size() >= maxcount) {
							toggleButton.setChecked(false);
							if (!removePath(path)) {
								Toast.makeText(AlbumActivity.this, "只能选择"
										+ maxcount + "张图片", 200).show();
							}
						} else {
							if (isChecked) {
								// Guards against adding the same path twice if the toggle reports
								// checked again.
								if (!hashMap.containsKey(path)) {
									ImageView imageView = (ImageView) LayoutInflater
											.from(AlbumActivity.this)
											.inflate(
													R.layout.choose_imageview,
													selectedImageLayout, false);
									selectedImageLayout.addView(imageView);
									// The scroll is delayed so that the new thumbnail has been
									// measured. off is the strip width beyond the visible width,
									// for example 900 - 720 = 180, and scrolling by it shows the
									// newest thumbnail.
									imageView.postDelayed(new Runnable() {
										@Override
										public void run() {
											int off = selectedImageLayout
													.getMeasuredWidth()
													- scroll_view.getWidth();
											if (off > 0) {
												scroll_view.smoothScrollTo(off,
														0);
											}
										}
									}, 100);
									// The map entry and the list entry are added together;
									// removePath undoes both.
									hashMap.put(path, imageView);
									mSelectedPhotos.add(path);
									Constants.loadImage(imageView,
											mPhotos.get(position));
									imageView
											.setOnClickListener(new View.OnClickListener() {
												// Tapping a thumbnail in the strip unchecks its grid
												// toggle and deselects the path.
												public void onClick(View clickedView) {
													toggleButton
															.setChecked(false);
													removePath(path);
												}
											});
									okButton.setText(mSelectedPhotos.size()
											+ "/" + maxcount);
								}
							} else {
								// An unchecked toggle deselects the path; removePath does nothing
								// if it was not selected.
								removePath(path);
							}
						}
					}
				}
			});
		}
	}

	// 获取文件类型
	public String getFileType(String fileName) {
		if (null != fileName) {
			// Takes the text after the last dot, lower-cased, for example "IMG.Final.JPG" gives
			// "jpg". A name without a dot, or a null name, gives "".
			int typeIndex = fileName.lastIndexOf(".");
			if (typeIndex != -1) {
				return fileName.substring(typeIndex + 1).toLowerCase();
			}
		}
		return "";
	}

	// 判断是否是图片
	public boolean isImage(String temp) {
		if (null != temp) {
			// Accepts only these eight extensions, ignoring case, so "" from getFileType is never
			// an image.
			if (temp.equalsIgnoreCase("jpg") || temp.equalsIgnoreCase("gif")
					|| temp.equalsIgnoreCase("png") || temp.equalsIgnoreCase("jpeg")
					|| temp.equalsIgnoreCase("bmp") || temp.equalsIgnoreCase("wbmp")
					|| temp.equalsIgnoreCase("ico") || temp.equalsIgnoreCase("jpe")) {
				return true;
			}
		}
		return false;
	}
}
