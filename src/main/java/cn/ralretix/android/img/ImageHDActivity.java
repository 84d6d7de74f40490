/*
 * Shows one image full-screen in a zoomable PhotoView loaded through MyImageLord, and lets a long
 * press copy the cached original image into djq/photo on external storage. The url, urls,
 * position, uid and type extras from the intent are kept in fields. That way the back view, the
 * back key and the missing-url case can each start ImagePagerActivity with the same list and
 * position, then finish this activity. Saving copies the file on a plain thread and passes the
 * saved path to savePhotoHandler, which shows it in a toast. onResume and onPause report page
 * start and end to MobclickAgent.
 */
package cn.ralretix.android.img;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示高清大图
 */
public class ImageHDActivity extends DJQBaseActivity {
	private View  back;
	private PhotoView photoView;
	private String url;
	private ArrayList<String> urls;
	private int position;
	private int uid;
	private String type;
	

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * activity. That lets the save thread's result be shown as a Toast; messages whose obj is null
	 * show nothing.
	 */
	private Handler savePhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				Toast.makeText(ImageHDActivity.this,"保存路径为：" + msg.obj.toString(),
						Toast.LENGTH_SHORT).show();

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hdimage);
		
		Intent intent=getIntent();
		// Without a url extra the activity forwards to the pager and closes before any view is set
		// up; urls, position and uid are taken from the intent when there is one.
		if(intent==null||intent.getStringExtra("url")==null||intent.getStringExtra("url").length()==0){
			if(intent!=null){
				urls=intent.getStringArrayListExtra("urls");
				position=intent.getIntExtra("position", 0);
				uid=intent.getIntExtra("uid", 0);
			}
			Intent mIntent = new Intent(ImageHDActivity.this,ImagePagerActivity.class);
			mIntent.putStringArrayListExtra("urls", urls);
			mIntent.putExtra("position", position);
			if(uid != 0){
			  mIntent.putExtra("uid", uid);
			}
			startActivity(mIntent);
		   ImageHDActivity.this.finish();
		   return;
		}
		
		// url is non-empty from here on; urls, position and uid are kept only to rebuild the pager
		// intent when leaving.
		url=intent.getStringExtra("url");
		urls=intent.getStringArrayListExtra("urls");
		uid =  intent.getIntExtra("uid", 0);
		type =  intent.getStringExtra("type");
		
		back=findViewById(R.id.imagehd_back);
		photoView=(PhotoView)findViewById(R.id.imagehd_photoview);
		position=intent.getIntExtra("position", 0);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ImageHDActivity.this,ImagePagerActivity.class);
				mIntent.putStringArrayListExtra("urls", urls);
				mIntent.putExtra("position", position);
				if(uid != 0){
				  mIntent.putExtra("uid", uid);
				}
				startActivity(mIntent);
			   ImageHDActivity.this.finish();
			}
		});
		
		// Lets the user zoom in up to 20 times.
		photoView.setMaxScale(20);
		
		// Avatars pass the same avatar drawable for both drawable arguments; every other image
		// passes two different drawables.
		if ("avatar".equals(type)) {
			MyImageLord.loadHDImageView(url, photoView, R.drawable.nobigtouxiang,R.drawable.nobigtouxiang);
		} else {
			MyImageLord.loadHDImageView(url, photoView, R.drawable.noimage,R.drawable.nobigimage);
		}
		
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ImageHDActivity.this);
		       	 builder.setItems(new String[] { "保存到相册", "取消" }, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cached original is looked up under url plus "org", before the cancel
						// check; null means no cached copy exists yet, which is reported as still
						// loading.
						final  String fileName = MyImageLord.getLocalUrl(url+"org");
						// which is the index into the items array: 0 is save, 1 is cancel.
						if(which==1){
							return;
						}
						if(fileName == null){
							Toast.makeText(ImageHDActivity.this, "图片未加载完成..", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if(which==0){
							File file = new File(fileName);
							if(file.isFile() && file.exists()){
								// The copy keeps the cached file's name, so saving the same image
								// again targets the same destination path.
								final String fileNameNew = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/djq/photo/"+file.getName();
								File  file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/photo");
								if(!file1.exists()){
									file1.mkdirs();
								}
							    // Copying runs off the main thread. Success is judged by the
							    // destination file existing afterwards, not by a return value, so
							    // a file left by an earlier save also counts.
							    new Thread(){
							    	@Override
							    	public void run() {
							    		FileUtils.copyFile(fileName, fileNameNew);
							    		File fileNew = new File(fileNameNew);
							    		if(fileNew.isFile() && fileNew.exists()){
							    			Message msg =  new Message();
							    			msg.obj = fileNameNew;
							    			savePhotoHandler.sendMessage(msg);
							    			
										Intent intent;
										// The media scanner broadcast lets the saved copy be
										// indexed for gallery apps.
										intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileNew));
										if (fileNew != null) {
											sendBroadcast(intent);
											}
							    		}
							    	};
							    }.start();
							}
						}
						
					}
		    		
		        });
		       DialogUtil.showDialog(builder);
		       
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        boolean b = false;  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {  
	            b = true;    
				Intent mIntent = new Intent(ImageHDActivity.this,ImagePagerActivity.class);
				mIntent.putStringArrayListExtra("urls", urls);
				mIntent.putExtra("position", position);
				if(uid != 0){
				  mIntent.putExtra("uid", uid);
				}
				startActivity(mIntent);
			   ImageHDActivity.this.finish();
	        }
	        else {
	            b = super.onKeyDown(keyCode, event);  
	        }  
	        return b;  
	    }
}
