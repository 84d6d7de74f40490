package cn.ralretix.android.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.demo.selfqrcode.CaptureActivity;
import com.pelrotor.adapter.ChatListAdapter;
import com.pelrotor.bean.Bigeyes;
import com.pelrotor.bean.ChatList;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.LastChat;
import com.pelrotor.fragment.main.BBSFragment;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Request codes used to tell album results from camera results in onActivityResult.
	 */
	public static int ALBUM = 241;
	public static int CAMERA = 242;

	private Dialog progressDialog;
	/**
	 * Every picked or captured image overwrites this one file before upload.
	 */
	private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/djq/cameras/userbg.jpg";
	private File bgFile;
	private int pose = 4;
	int game_id = 0;
	private BBSFragment bbsFragment;
	private ImageView matchMain_game_ico;
	private TextView matchMain_search_text;
	long lastbacktime = 0;
	long scan_id = 0;
	private View message_redpoint;
	private ChatList chatList;
	private ChatListAdapter chatListAdapter;
	//大眼睛数据
	private List<Bigeyes> bigeyes;
	private ViewPager eyeViewPager;

	class EyePointHolder {
		View ll;
		View unchoose;
		View choose;
		int index;
	}

	public static long random;
	private void getMatchTodoAppNewest() {
		// Runs off the main thread; time 0 is sent with the user id.
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {

				List<String> gets = new ArrayList<String>();
				gets.add("uid");
				gets.add("time");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MainApplication.getApplication().getUid());
				params.put("time", 0);
				params.put("values", gets);
				HttpUtil.get2(
						HttpUtil.getAPP_IP() + HttpUtil.MATCH_TODO_APP_NEWEST,
						params, getMatchTodoAppNewestHandler);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The first Back press, or one more than 2000 ms after the last, only shows a hint and
			// is consumed; a second press within 2000 ms falls through and leaves.
			if(System.currentTimeMillis() - lastbacktime >= 2000){
				lastbacktime = System.currentTimeMillis();
				Toast.makeText(this,"再按一次退出电竞圈",Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A resultCode of -1 is RESULT_OK; other results leave everything unchanged.
		if (requestCode == ALBUM) {
			// 打开相册
			if (resultCode == -1 && data != null) {
				String filename = data.getStringExtra("path");
				if (filename != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, filename);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						byte[] bgInfo = BitmapUtils.bitmapToBytes(bitmap);
						FileUtils.saveConfig(bgInfo, filePath);
						File file = new File(filePath);
						bgFile = file;
					}
				}
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
				if (bgFile != null && bgFile.exists()) {
					// 上传背景图
					MainApplication.getApplication().executorService
							.execute(new Runnable() {
								@Override
								public void run() {
									HttpUtil.postFile(
											HttpUtil.getFILE_IP(MainActivity.this)
													+ HttpUtil.FILE_UPLOAD,
											"camera.jpg", bgFile
													.getAbsolutePath(),
											postTouxiangHandler);
								}
							});
				}
			}
		} else if (requestCode == CAMERA) {
			// 打开摄像头
			if (resultCode == -1) {
				String filename = data.getStringExtra("path");
				if (filename != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, filename);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						byte[] bgInfo = BitmapUtils.bitmapToBytes(bitmap);
						FileUtils.saveConfig(bgInfo, filePath);
						File file = new File(filePath);
						bgFile = file;
					}
				}
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
				if (bgFile != null && bgFile.exists()) {
					// 上传背景图
					MainApplication.getApplication().executorService
							.execute(new Runnable() {
								@Override
								public void run() {
									HttpUtil.postFile(
											HttpUtil.getFILE_IP(MainActivity.this)
													+ HttpUtil.FILE_UPLOAD,
											"camera.jpg", bgFile
													.getAbsolutePath(),
											postTouxiangHandler);
								}
							});
				}
			}
		}else if (requestCode ==1){
		if (resultCode == -1){
			getMatchMydjqManager();
		}
		}else if (requestCode ==2){
			if (resultCode == -1){
				getMatchMydjqManager();
			}
		}else if (requestCode == 240 ){
			// The scanned text must start with the code prefix and carry more after it; the rest
			// is parsed as the id, so prefix + "123" gives 123.
			if(resultCode ==-1){
				String iid = data.getStringExtra("code");
				Log.e("code",iid);
				if(iid !=null && iid.startsWith(HttpUtil.getCODE_IP()) && iid.length()> HttpUtil.getCODE_IP().length()){
					iid = iid.substring(HttpUtil.getCODE_IP().length());
					// A parse failure leaves id at 0, which skips the check below.
					long id  = 0;
					try {
						id = Long.parseLong(iid);
					}catch (Exception e){

					}
					Log.e("id",""+id);
					if(id !=0){
						// Stored in a field because the background task reads the id later, not
						// this local.
						scan_id = id;
						MainApplication.getApplication().executorService
								.execute(new Runnable() {
									@Override
									public void run() {

										List<String> gets = new ArrayList<String>();
										gets.add("id");

										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("id", scan_id);
										params.put("values", gets);

										HttpUtil.get(HttpUtil.getMATCH_IP4(MainActivity.this)
														+ HttpUtil.MATCH_ENROLL_SCANCHECK,
												params, getMatchEnrollScancheckHandler);
									}
								});
					}
				}
			}
		}else if (requestCode==255){
			if(resultCode ==-1) {
				// Defaulting to the current game_id means a result without the extra counts as no
				// change.
				int gg_id  = data.getIntExtra("game_id",game_id);
				if(gg_id !=game_id){
					game_id = gg_id;
					MainApplication.getApplication().setGameId(game_id);
					// 0 means all games, so the generic icon and text are used instead of a
					// lookup.
					if(game_id ==0){
						matchMain_game_ico.setImageResource(R.drawable.ico_home_match_all);
						matchMain_search_text.setText("在全部游戏中赛事搜索");
					}else{
						if(allGames!=null && allGames.size()>0){
							for (int i = 0; i < allGames.size(); i++) {
								if (allGames.get(i).id == game_id) {
									MyImageLord.loadUrlGameImage(matchMain_game_ico, allGames.get(i).thumbnail_url);
									matchMain_search_text.setText("在"+allGames.get(i).name+"中赛事搜索");
								}
							}
						}
					}
					// The match list is reloaded only when the game actually changed.
					getAppMatchQuery(status_match,"");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private List<Game> allGames;

	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (bbsFragment != null) {
			fragmentTransaction.hide(bbsFragment);
		}
	}

	private void initFragment1() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The fragment is created and added only once; later calls just show it.
		if (bbsFragment == null) {
			bbsFragment = new BBSFragment();
			fragmentTransaction.add(R.id.home_fragmentcontent, bbsFragment);
		}
		hideFragment(fragmentTransaction);

		fragmentTransaction.show(bbsFragment);
		fragmentTransaction.commit();
	}
	public void gotoZXing(){
		HttpMethodUtils.tracking("scan","","mainView",random);
		Intent intent = new Intent(MainActivity.this,CaptureActivity.class);
		startActivityForResult(intent, 240);
	}
	/**
	 * EasyPermissions calls this again once request code 1 is fully granted, so the scanner then
	 * opens from here.
	 */
	@AfterPermissionGranted(1)
	public void getPermissions(){
		String[] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if(EasyPermissions.hasPermissions(this,perms)){
			gotoZXing();
		}else {
				EasyPermissions.requestPermissions(this
						, "需要您允许访问相机权限"
						, 1
						, perms);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Left empty because getPermissions is re-run on grant through its annotation.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {


	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		String perm_content ="相机或相册无法打开，因为您拒绝了打开相机必要的权限请求。请点击\\\"确定\\\"跳转到设置界面，找到\\\"权限管理\\\"，然后分别允许\\\"相机\\\"、\\\"录音\\\"、\\\"读写手机存储\\\"的权限。";
		// Only the camera request (code 1) sends the user to the app settings screen.
		if(requestCode ==1 ){
			new AppSettingsDialog.Builder(this)
					.setTitle("权限设置")
					.setRationale(perm_content)
					.setRequestCode(1)
					.setNegativeButton("取消"
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(MainActivity.this
											, "您没有授予相关权限", Toast.LENGTH_SHORT)
											.show();
								}
							})
					.build()
					.show();
		}
	}

	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;
		public AdPageAdapter(List<View> views){
			this.views = views;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Returns the view itself, which is why isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String phone = intent.getStringExtra("phone");
			String chat = intent.getStringExtra("content");
			Log.e("mainrec",phone+":"+chat);
			String tousername = phone;
			LastChat lastChat = null;
			int index = -1;
			// pose 2 is where the red point is not set; on every other pose a new message shows
			// it.
			if(pose !=2){
				message_redpoint.setVisibility(View.VISIBLE);
			}
			if(chatList!=null && chatList.chat_list !=null && chatList.chat_list.size()> 0){
				for (int i = 0; i < chatList.chat_list.size(); i++) {
					// Matches the conversation by the sender's user name, then stamps the time and
					// bumps its unread count.
					if(chatList.chat_list.get(i).tousername.user_name.equals(tousername)){
						lastChat = chatList.chat_list.get(i);
						lastChat.last_chat = chat;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = new Date();
						String timestamp = sdf.format(date);
						lastChat.update_time = timestamp;
						lastChat.unread_count++;
						index = i;
					}
				}
			}

			// The updated conversation moves to the top of the list.
			if(index!=-1 && lastChat !=null){
				chatList.chat_list.remove(index);
				chatList.chat_list.add(0,lastChat);
				if(chatListAdapter !=null){
					chatListAdapter.notifyDataSetChanged();
				}
			}else if(chatList!=null && chatList.chat_list !=null) {
				getChatList(false);
			}


		}

	}
	class GetServerTimeThread extends Thread{
		int i = 0;
		boolean isStop = false;
		@Override
		public void run() {
			// Advances the shared server clock by 1000 ms each tick; every 60th tick (about once a
			// minute) it is resynced from the server.
			while (!isStop){
				try {
					sleep(1000);
					i++;
					MainApplication.serverTime+=1000;
					if(i%60==0){
						new Thread(){
							@Override
							public void run() {
								HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
										+ HttpUtil.SERVER_TIME,handler);
							}
						}.start();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

	class RefreshEyeThread extends Thread{
		boolean isStop = false;
		@Override
		public void run() {
			int index = 0;
			// isStop is checked only after each 5 s sleep, so stopping can take up to 5 s.
			while (true){
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(isStop){
					super.run();
					return;
				}
				if(eyeViewPager !=null && bigeyes !=null && bigeyes.size() > 0){
					index = eyeViewPager.getCurrentItem();
					// Wraps to the first page after the last: with 3 pages, current 2 moves to 0.
					index++;
					if(index >= bigeyes.size())
						index = 0;
					final int finalIndex = index;
					try {
						// Page changes must run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eyeViewPager.setCurrentItem(finalIndex);
							}
						});
					}catch (Exception e){
					}
				}
			}
		}
	}
	private String status_match = "all";
}
