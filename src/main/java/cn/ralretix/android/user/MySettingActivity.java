/*
 * Settings screen that opens the draft, rule, password-change and feedback screens, signs the user
 * out, lets the server environment be switched when MainApplication.isEnv is set, and measures and
 * clears cached files. Sizes are summed on the shared executor into the pics, thun and cameras
 * fields and then posted to jisuanHandler, which adds the app cache size and shows the total. The
 * clear button sends message 1 to cachehandler, which offers each non-empty category. The chosen
 * ones are deleted on the executor, counted in deleteCount and delteSize, and reported through
 * message 2, which then starts a new count.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.DraftActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.user.UserInfo;
import com.pelrotor.util.CacheUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置界面
 * 
 */
public class MySettingActivity extends Activity {

	private View back;

	private View changepwd, draft, rule, clear, feedback, serviceType,
			logout, view;

	/**
	 * Shows "计算中..." while a count runs, then the formatted total of pics, thun and cameras.
	 */
	private TextView clearText;

	protected ImmersionBar mImmersionBar;

	/**
	 * Forces fontScale to 1 on every call, so text sized in sp ignores the system font-size
	 * setting.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		config.fontScale = 1;
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		view = findViewById(R.id.top_view);
		mImmersionBar = ImmersionBar.with(this);
		// The status bar is padded with top_view and uses dark icons, and keyboardEnable lets the
		// library adjust the layout when the soft keyboard opens.
		mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

		changepwd = findViewById(R.id.mysetting_changepwd_bt);
		clear = findViewById(R.id.mysetting_clear_bt);
		clearText = (TextView) findViewById(R.id.mysetting_clear_text);
		feedback = findViewById(R.id.mysetting_feedback_bt);
		draft = findViewById(R.id.mysetting_draft_bt);
		rule = findViewById(R.id.mysetting_rule_bt);
		logout = findViewById(R.id.mysetting_unregister);
		serviceType = findViewById(R.id.mysetting_servicetype);

		back = findViewById(R.id.mysetting_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeated taps within the ClickUtil window are ignored, so the screen is finished
				// and animated only once.
				if (!ClickUtil.isFastDoubleClick(v, MySettingActivity.this)) {
					finish();
					overridePendingTransition(R.anim.no, R.anim.out_of_right);
				}
			}
		});

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MySettingActivity.this);
					builder.setTitle("退出确认");
					builder.setMessage("退出账号后，将不能同步收藏、发布评论等");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The token is copied into a final local on the main thread before
							// UserInfo.unregister runs, so the background request carries the
							// token held at the moment of confirmation.
							final String access_token = ((MainApplication) getApplicationContext()).getAccess_token();

							// The logout request runs on the executor, and the local sign-out and
							// finish below do not wait for it; its reply goes to
							// unregisterHandler, which ignores it.
							MainApplication.getApplication().executorService.execute(new Runnable() {
								@Override
								public void run() {
									// The "values" entry lists the parameter names, here only
									// access_token, beside the map entry holding its value.
									List<String> list = new ArrayList<String>();
									list.add("access_token");
									HashMap<String, Object> values = new HashMap<String, Object>();
									values.put("access_token", access_token);
									values.put("values", list);
									HttpUtil.post(HttpUtil.getMATCH_IP(MySettingActivity.this)
											+ HttpUtil.MATCH_USER_LOGOUT, values, unregisterHandler);
								}
							});

							UserInfo.unregister(MySettingActivity.this);
							finish();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		});
		draft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingActivity.this, DraftActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.no);
			}
		});
		rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySettingActivity.this, RuleActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.no);
			}
		});

		changepwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ClickUtil.isFastDoubleClick(arg0, MySettingActivity.this)) {
					Intent intent = new Intent(MySettingActivity.this, ForgetNewActivity.class);
					intent.putExtra("isChangePassword", true);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.no);
				}
			}
		});
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					// isJisuan starts true and is set false only by jisuanHandler, so taps before
					// the first count finishes do nothing.
					if (!isJisuan)
						cachehandler.sendEmptyMessage(1);
				}

			}
		});

		// Starts the first size count as soon as the screen is built, so the clear text and
		// isJisuan are ready.
		jisuan();

		feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ClickUtil.isFastDoubleClick(arg0, MySettingActivity.this)) {
					Intent intent = new Intent(MySettingActivity.this, FeedbackActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.no);
				}
			}
		});
		// The environment picker is shown and wired only when isEnv is set; otherwise the view
		// keeps its layout visibility.
		if (MainApplication.isEnv) {
			serviceType.setVisibility(View.VISIBLE);
			serviceType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MySettingActivity.this);
					builder.setTitle("更换服务，重启APP后有效");
					builder.setPositiveButton("正式服", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Only the stored choice changes here; as the dialog title says, it
							// takes effect after the app restarts.
							MainApplication.setserviceType("prod");
						}
					});
					builder.setNegativeButton("alpha", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							MainApplication.setserviceType("alpha");
						}
					});
					builder.setNeutralButton("beta", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							MainApplication.setserviceType("beta");
						}
					});
					builder.show();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// After super.onBackPressed finishes the screen, the explicit finish is repeated and the
		// slide-out-to-right animation is applied.
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.no, R.anim.out_of_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as MainApplication's current activity and starts Umeng page
		// tracking, which onPause ends.
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Byte totals for the pics, thun and cameras folders, written on the executor and read on the
	 * main thread after a message arrives.
	 */
	private long pics, thun, cameras;

	private boolean isJisuan = true;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * clearText.
	 */
	Handler jisuanHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				// pics also absorbs the app's total cache size, which is why clearing the pics
				// category also calls deletCache; if CacheUtils throws, pics keeps the folder size
				// alone.
				pics += CacheUtils.getTotalCacheSize(MainApplication.getApplication());
			} catch (Exception e) {
				e.printStackTrace();
			}
			isJisuan = false;
			clearText.setText(FileUtils.getMfromByte((pics + thun + cameras)));
		};
	};

	/**
	 * Resets each total before summing, so a recount after clearing starts from zero.
	 */
	private void jisuan() {
		clearText.setText("计算中...");
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				pics = 0;
				// A plain file at this path is deleted and counts as zero; in a directory only the
				// direct child files are summed, and subfolders are skipped.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/pics");
				if (file.exists() && file.isFile()) {
					file.delete();
				} else if (file.exists() && file.isDirectory()) {
					File[] picsDir = file.listFiles();
					if (picsDir != null && picsDir.length > 0) {
						for (int i = 0; i < picsDir.length; i++) {
							if (picsDir[i].exists() && picsDir[i].isFile()) {
								pics += picsDir[i].length();
							}
						}
					}
				}
				// Same rule as pics: a plain file is removed and only direct child files count.
				thun = 0;
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/thun");
				if (file.exists() && file.isFile()) {
					file.delete();
				} else if (file.exists() && file.isDirectory()) {
					File[] picsDir = file.listFiles();
					if (picsDir != null && picsDir.length > 0) {
						for (int i = 0; i < picsDir.length; i++) {
							if (picsDir[i].exists() && picsDir[i].isFile()) {
								thun += picsDir[i].length();
							}
						}
					}
				}
				cameras = 0;
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras");
				if (file.exists() && file.isFile()) {
					file.delete();
				} else if (file.exists() && file.isDirectory()) {
					File[] picsDir = file.listFiles();
					if (picsDir != null && picsDir.length > 0) {
						for (int i = 0; i < picsDir.length; i++) {
							if (picsDir[i].exists() && picsDir[i].isFile()) {
								cameras += picsDir[i].length();
							}
						}
					}
				}
				// Hands control back to the main thread, where jisuanHandler publishes the total.
				jisuanHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Checkbox states for each category; the index fields hold each category's row in the dialog,
	 * or -1 when it was left out.
	 */
	boolean picsb, thunb, camerasb;

	int picsi, thuni, camerasi;

	Dialog progressDialog;

	@SuppressLint("HandlerLeak")
	final Handler cachehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 2 comes from the delete task: the loading dialog is closed, the counts are
			// reported, and jisuan recounts the sizes.
			if (msg.what == 2) {
				if (progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(MySettingActivity.this);
				builder.setTitle("清理成功！");
				builder.setMessage("共清理了" + deleteCount + "个文件，释放" + FileUtils.getMfromByte(delteSize) + "的内存.");
				builder.setPositiveButton("确认", null);
				builder.show();
				jisuan();
			}
			if (msg.what == 1) {
				// With nothing to clear, a toast is shown and no dialog is built.
				if ((pics + thun + cameras) == 0) {
					if (progressDialog != null)
						DialogUtil.dismissDialog(progressDialog);
					Toast.makeText(MySettingActivity.this, "没有可以清理的缓存", Toast.LENGTH_SHORT).show();
					return;
				}
				// Rows are created only for non-zero categories, so the array length equals the
				// number of those categories.
				int count = 0;
				if (pics > 0) {
					count++;
				}
				if (thun > 0) {
					count++;
				}
				if (cameras > 0) {
					count++;
				}
				String[] items = new String[count];
				int i = 0;
				picsb = false;
				thunb = false;
				camerasb = false;
				// Example: pics 0, thun 5000, cameras 800 gives count 2, thuni 0, camerasi 1, and
				// picsi stays -1, which no row index can match.
				picsi = thuni = camerasi = -1;
				if (pics > 0) {
					items[i] = "网络图片缓存：" + FileUtils.getMfromByte(pics);
					picsi = i;
					i++;
				}
				if (thun > 0) {
					items[i] = "相册缩略图：" + FileUtils.getMfromByte(thun);
					thuni = i;
					i++;
				}
				if (cameras > 0) {
					camerasi = i;
					items[i] = "临时文件：" + FileUtils.getMfromByte(cameras);
				}
				if (progressDialog != null)
					DialogUtil.dismissDialog(progressDialog);
				AlertDialog.Builder builder = new AlertDialog.Builder(MySettingActivity.this);
				// Every row starts unchecked, matching the flags cleared above.
				builder.setMultiChoiceItems(items, new boolean[count], new OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (which == picsi) {
							picsb = isChecked;
						}
						if (which == thuni) {
							thunb = isChecked;
						}
						if (which == camerasi) {
							camerasb = isChecked;
						}
					}
				});
				builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Pressing clear with no row checked closes the dialog and does nothing.
						if (picsb || thunb || camerasb) {
							progressDialog = DialogUtil.showLoadingDialog(MySettingActivity.this, progressDialog);
							MainApplication.getApplication().executorService.execute(new Runnable() {

								@Override
								public void run() {
									File file;
									// The tallies are reset here so the report shows only this
									// run.
									deleteCount = 0;
									delteSize = 0;
									if (picsb) {
										file = new File(
												Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/pics");
										if (file.exists() && file.isFile()) {
											file.delete();
										} else if (file.exists() && file.isDirectory()) {
											File[] picsDir = file.listFiles();
											if (picsDir != null && picsDir.length > 0) {
												for (int i = 0; i < picsDir.length; i++) {
													if (picsDir[i].exists() && picsDir[i].isFile()) {
														deleteCount++;
														delteSize += picsDir[i].length();
														picsDir[i].delete();
													}
												}
											}
										}
										// The app cache dirs are emptied only with the pics
										// category, since their size was counted into pics.
										try {
											deletCache(MySettingActivity.this);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (thunb) {
										file = new File(
												Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/thun");
										if (file.exists() && file.isFile()) {
											file.delete();
										} else if (file.exists() && file.isDirectory()) {
											File[] picsDir = file.listFiles();
											if (picsDir != null && picsDir.length > 0) {
												for (int i = 0; i < picsDir.length; i++) {
													if (picsDir[i].exists() && picsDir[i].isFile()) {
														deleteCount++;
														delteSize += picsDir[i].length();
														picsDir[i].delete();
													}
												}
											}
										}
									}
									if (camerasb) {
										file = new File(
												Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras");
										if (file.exists() && file.isFile()) {
											file.delete();
										} else if (file.exists() && file.isDirectory()) {
											File[] picsDir = file.listFiles();
											if (picsDir != null && picsDir.length > 0) {
												for (int i = 0; i < picsDir.length; i++) {
													if (picsDir[i].exists() && picsDir[i].isFile()) {
														deleteCount++;
														delteSize += picsDir[i].length();
														picsDir[i].delete();
													}
												}
											}
										}
									}
									// Message 2 returns to the main thread to show the result and
									// recount.
									cachehandler.sendEmptyMessage(2);
								}
							});
						}
					}
				});
				builder.setNegativeButton("取消", null);
				DialogUtil.showDialog(builder);
			}
		};
	};

	/**
	 * deleteCount and delteSize are written by the delete task and deleteFolderSize and read by
	 * message 2.
	 */
	int deleteCount = 0;

	int delteSize = 0;

	/***
	 * 
	 * 删除缓存
	 * 
	 * @param context
	 * 
	 * @throws Exception
	 */
	public void deletCache(Context context) throws Exception {
		// Empties the internal cache dir and, only when external storage is mounted, the external
		// one too.
		deleteFolderSize(MainApplication.getApplication().getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFolderSize(MainApplication.getApplication().getExternalCacheDir());
		}
	}

	/***
	 * 
	 * 循环删除子目录文件
	 * 
	 * @param file
	 * 
	 * @throws Exception
	 */
	public void deleteFolderSize(File file) throws Exception {
		try {
			// Recurses into subfolders and deletes files only, so the directories stay. A null
			// folder or a null listFiles result throws NullPointerException, which is caught and
			// printed, so the tallies keep whatever was counted before it.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					deleteFolderSize(fileList[i]);
				} else {
					deleteCount++;
					delteSize += fileList[i].length();
					fileList[i].delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the logout reply and takes no action.
	 */
	Handler unregisterHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ImmersionBar set up in onCreate.
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
}
