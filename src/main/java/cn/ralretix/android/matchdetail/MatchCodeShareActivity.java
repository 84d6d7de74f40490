/*
 * Shows a square QR code for a match and lets the user save it. onCreate reads the match id and
 * name, encodes HttpUtil.getCODE_IP() followed by the id into a 250 dp bitmap with QRCreate, and
 * displays it. Save hands a task to the application's executor that writes the bitmap to a jpg
 * under external storage. The same task then broadcasts a media-scan intent for the file. The
 * "保存成功" toast is shown on the UI thread as soon as the task is queued. Back and Cancel both just
 * finish. The bitmap field is shared by onCreate, the save task and the handler.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.demo.selfqrcode.QRCreate;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 比赛扫码分享二维码
 */
public class MatchCodeShareActivity extends DJQBaseActivity {
	private ImageView code;
	private View back, other, save, cancel;
	private TextView match_name;
	/**
	 * Stays 0 when the intent has no "match_id"; then the code text ends in "0" and the file is
	 * named match0.jpg.
	 */
	private long id = 0;
	private View top_view;
	/*
         * 状态栏与活动融为一体
         * 调用init()后修改状态栏字体颜色为黑色
         */
	private ImmersionBar mImmersionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchcodesharenew);
		other = findViewById(R.id.matchcodeshare_other);
		code = (ImageView) findViewById(R.id.matchcodeshare_code);
		save = findViewById(R.id.matchcodeshare_save);
		back = findViewById(R.id.matchcodeshare_back);
		cancel = findViewById(R.id.matchcodeshare_cancel);
		match_name = (TextView) findViewById(R.id.matchcodeshare_matchname);
		top_view = findViewById(R.id.top_view);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(top_view).statusBarDarkFont(true,0.2f).keyboardEnable(true).init();

		Intent intent = this.getIntent();
		if (intent != null) {
			id = intent.getLongExtra("match_id", id);
			// The "" prefix turns a missing name into the text "null" instead of passing null to
			// setText.
			match_name.setText(""+intent.getStringExtra("match_name"));
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		//方形码
		bitmap = QRCreate.createQRImage(HttpUtil.getCODE_IP() + id, DeviceUtils.dip2px(this, 250));
		// The encoded text is the server prefix plus the id, so id 42 appends "42". The size is
		// 250 dp converted to pixels, which keeps the same physical size across screen densities.
		code.setImageBitmap(bitmap);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
						// For id 42 the path ends in /djq/photo/match42.jpg, so saving the same
						// match again always targets the same file name.
						final String photo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/photo/match" + id + ".jpg";//Path
						// Writing runs on the shared executorService, off the UI thread; the task
						// reads the bitmap field at the time it runs.
						MainApplication.getApplication().executorService.execute(new Runnable() {
							@Override
							public void run() {
								FileUtils.saveBitmap(photo, bitmap);//保存图片到指定文件夹
								File file = new File(photo);//创建文件
								if (file != null) {
									// ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI asks the
									// media scanner to index the new image so it appears in the
									// gallery.
									sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));//扫描保存到手机相册
								}
							}
						}) ;
						Toast.makeText(MatchCodeShareActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                   }
				}
		});
	}
	//二维码图片
	Bitmap bitmap ;
	//更新图片
	Handler handler = new Handler() {
		// On any message, puts the current bitmap back into the ImageView, but only if one has
		// been created.
		public void handleMessage(Message msg) {
			if (bitmap != null) {
				code.setImageBitmap(bitmap);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Records this instance as MainApplication.currentActivity each time the screen resumes.
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
                  /*
         * 需在Activity销毁时销毁
         */
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
}
