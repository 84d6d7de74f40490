/*
 * Shows match result images as list rows, where an entry with id -1 is an add tile and every other
 * entry shows a remote image. Tapping the add tile goes through getPermissions, which opens the
 * album/camera chooser in gotoImg only once camera and storage permissions are held. The pick is
 * returned through startActivityForResult with request code ALBUM or CAMERA. Tapping a real image
 * opens a pager over the real entries. Tapping its delete badge confirms, then sends a delete
 * request on a background thread; the reply arrives on deleteMatchVsResultImgHandler and is passed
 * on to the caller's handler.
 */
package com.pelrotor.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MatchScoreImgNewAdapter  extends BaseAdapter implements EasyPermissions.PermissionCallbacks {
	private List<MatchVsImg> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Animation scaleAnimation;
	/**
	 * Held as an Activity rather than a plain Context because startActivityForResult and setResult
	 * are called on it.
	 */
	private Activity context;
	private ArrayAdapter<String> adapter;
	
	/**
	 * Sent as a delete parameter and passed to the image pager as the "id" extra.
	 */
	private long match_id;
	/**
	 * Caller-supplied and may be null; it gets an empty message with what 0 after a delete the
	 * server accepts.
	 */
	private Handler handler;
	
	private String filePath   = Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/cameras/djq.jpg";

	/**
	 * Request codes for startActivityForResult. The picked image comes back through the activity's
	 * onActivityResult, not through this adapter.
	 */
	final int ALBUM = 0;
	final int CAMERA = 1;
	
	private OnAdapterChangeListener listener;
    /**
     * Decides whether real images show the delete badge, and is forwarded to the pager as the
     * "canDelete" extra.
     */
    private boolean canDelete;


	/**
	 * The list is stored by reference, so the adapter reads the caller's list. Changes to that
	 * list appear once notifyDataSetChanged is called.
	 */
	public MatchScoreImgNewAdapter(Activity context,
								   List<MatchVsImg> items,boolean canDelete,long match_id,Handler handler) {
		this.list = items;
		this.context = context;
		this.match_id = match_id;
		this.handler =handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		this.canDelete = canDelete;

	}
	public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
		this.listener = listener;
	}
	public interface OnAdapterChangeListener {
		void listRemove(int i);

	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MatchVsImg matchVsImg = list.get(position);
		final ViewHolder holder;
		// A new holder is created only for a fresh row and gets its views in the next block. A
		// recycled row brings its holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_matchscoreimg, null);
			
			holder.img = (ImageView)convertView.findViewById(R.id.adapter_matchscoreimg_img);
            holder.delete = convertView.findViewById(R.id.adapter_matchscoreimg_delete);
			convertView.setTag(holder);
		} 
		
		if (matchVsImg != null) {
			RelativeLayout.LayoutParams ll= (RelativeLayout.LayoutParams)holder.img.getLayoutParams();
			// Each tile is a third of the screen width less 40dp. For example, a 1080px screen at
			// density 3 gives (1080 - 120) / 3 = 320px.
			ll.height =(DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context, 40))/3;
			// requestLayout is needed so the changed height also applies to recycled rows, whose
			// params were already laid out.
			holder.img.requestLayout();

			// An id of -1 marks the add tile. It never shows the delete badge, and its tap goes
			// through the permission check.
			if (matchVsImg.id ==-1) {
				holder.delete.setVisibility(View.GONE);
				holder.img.setImageResource(R.drawable.image_add);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
							getPermissions();
					}

				});
			}else {
                if(canDelete) {
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.delete.setOnClickListener(new View.OnClickListener() {

                                                         @Override
                                                         public void onClick(View v) {

                                                             AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                             builder.setTitle("确认要删除该图片吗");
                                                             builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {

                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int which) {
                                                                     // The image URL is sent as the delete key. The entry
                                                                     // is not removed from the list here; the caller
                                                                     // learns of the result through handler.
                                                                     deleteMatchVsResultImg(matchVsImg.img_url);
                                                                 }
                                                             });
                                                             builder.setNegativeButton("取消", null);
                                                             builder.show();
                                                         }


                                                     }
                    );
                }else{
                    holder.delete.setVisibility(View.GONE);
                }
                // The noimage drawable is shown both while loading and if loading fails.
                MyImageLord.loadUrlImage(holder.img, matchVsImg.img_url, R.drawable.noimage, R.drawable.noimage);
				holder.img.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View arg0) {
						// Ignores a tap that comes too soon after the previous one, so the pager
						// isn't opened twice.
						if(ClickUtil.isFastDoubleClick(arg0,context)){
							return;
						}
						// The pager opens only when img_url or img_url_src is an http or https
						// URL. Otherwise the tap does nothing.
						if (matchVsImg.img_url != null && (matchVsImg.img_url.startsWith("http://") ||matchVsImg.img_url.startsWith("https://") ) ||
								(matchVsImg.img_url_src != null && (matchVsImg.img_url_src.startsWith("http://") ||matchVsImg.img_url_src.startsWith("https://") ))) {
							ArrayList<String> urls = new ArrayList<String>();
							// Collects the URL of every entry except add tiles. For each entry it
							// prefers img_url_src when that is an http(s) URL, and otherwise falls
							// back to img_url.
							for(int i = 0; i < list.size(); i++){
								if(list.get(i).id != -1){
									if(list.get(i).img_url_src != null && (list.get(i).img_url_src.startsWith("http://") || list.get(i).img_url_src.startsWith("https://"))){
										urls.add(list.get(i).img_url_src);
									} else {
										urls.add(list.get(i).img_url);
									}
								}
							}
							Intent intent = new Intent(context, ImagePagerActivity.class);
							intent.putStringArrayListExtra("urls",urls);
							intent.putExtra("position",position);
							intent.putExtra("id",match_id);
							intent.putExtra("canDelete",canDelete);

							// Request code 2 identifies the pager result in the activity's
							// onActivityResult.
							context.startActivityForResult(intent, 2);
						}
					}
				});
			}
		}


		return convertView;
	}

	/**
	 * Runs the network call on a new thread. The reply is posted to deleteMatchVsResultImgHandler
	 * on the thread that built the adapter.
	 */
	private void deleteMatchVsResultImg(String img_url) {
        final String key = img_url;
        new Thread() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                list.add("match_id");
                list.add("uid");
                list.add("access_token");
                list.add("key");
                HashMap<String, Object> values = new HashMap<>();
                values.put("match_id",match_id);
                values.put("access_token", MainApplication.getApplication().getAccess_token());
                values.put("key", key);
                values.put("uid", MainApplication.getApplication().getUid());


                // Besides the four parameters, the map carries their names, in order, under
                // "values".
                values.put("values", list);

                HttpUtil.delete2(HttpUtil.getMATCH_IP(context) + HttpUtil.MATCH_VS_RESULT_IMG, values, deleteMatchVsResultImgHandler);

            }
        }.start();
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the adapter must be built on a thread that has one. Only error code REP000 counts as
     * success. It then marks the activity result RESULT_OK, notifies handler and shows a toast;
     * any other reply is ignored here.
     */
    private Handler deleteMatchVsResultImgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    final ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(data));
                    if (reMessage != null && "REP000".equals(reMessage.error_code)) {
                        context.setResult(Activity.RESULT_OK);
                        if(handler != null){
                            handler.sendEmptyMessage(0);
                        }
                        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();

                    }

                }
            }
        }
    };
	
	/**
	 * Returns the same list the adapter renders, not a copy.
	 */
	public List<MatchVsImg> getAllList() {
		return list;
	}
	
	/**
	 * Shows a chooser with album, camera and cancel options. Each option closes the dialog after
	 * launching its activity.
	 */
	public void gotoImg(){
		final  View myView1 = LayoutInflater.from(context).inflate(R.layout.dialog_setself, null);
		final Dialog dialog1 = new Dialog(context, R.style.Translucent_NoTitle);
		dialog1.setContentView(myView1);
		TextView title1=(TextView) myView1.findViewById(R.id.dialog_setself_title);
		TextView text1=(TextView) myView1.findViewById(R.id.dialog_setself_text1);
		TextView text2=(TextView) myView1.findViewById(R.id.dialog_setself_text2);

		TextView cancel=(TextView) myView1.findViewById(R.id.dialog_setself_cancel);
		title1.setText("选择图片");
		text1.setText("相册");
		text2.setText("拍照");
		cancel.setText("取消");
		DialogUtil.showDialog(dialog1);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, context)) {
					return;
				}
				Intent intent = new Intent(context, AlbumActivity.class);
				intent.putExtra("feedback", true);

				context.startActivityForResult(intent, ALBUM);
				dialog1.dismiss();
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(v, context)) {
					return;
				}
				SharedPreferences sharedPreferences= context.getSharedPreferences("config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("camera", false);
				// commit writes synchronously, so the false value is stored before
				// PhotoChooseActivity is started.
				editor.commit();
				Intent intent = new Intent(context, PhotoChooseActivity.class);
				context.startActivityForResult(intent, CAMERA);
				dialog1.dismiss();
			}
		});
	}

	/**
	 * The annotation uses RC_CAMERA_AND_WRITE so that EasyPermissions reruns this
	 * method once both permissions are granted.
	 */
	@AfterPermissionGranted(RC_CAMERA_AND_WRITE)
	private void getPermissions() {
		String[] perms = {Manifest.permission.CAMERA,  Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// The request goes through the activity, so its onRequestPermissionsResult must forward to
		// this adapter's method below for the callbacks and the rerun to happen.
		if (EasyPermissions.hasPermissions(context, perms)) {
			gotoImg();
		} else {
			EasyPermissions.requestPermissions(context, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
		}

	}
	private static final int RC_CAMERA_AND_WRITE = 1;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passing this as receiver lets EasyPermissions call the callbacks below and rerun
		// getPermissions once both permissions are granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	/**
	 * Runs when any requested permission is refused. It offers to open the app settings screen,
	 * and cancelling shows a toast instead.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		new AppSettingsDialog.Builder(context)
				.setTitle("权限设置")
				.setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
				.setRequestCode(RC_CAMERA_AND_WRITE)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
					}
				})
				.build()
				.show();
	}
	
	/**
	 * Lets a text watcher receive the row's holder along with the edited text; the before and
	 * on-change hooks do nothing.
	 */
	private abstract class MyTextWatcher implements TextWatcher{
		private ViewHolder mViewHolder;
		
		public MyTextWatcher(ViewHolder holder){
			this.mViewHolder = holder;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}
		
		public abstract void afterTextChanged(Editable s, ViewHolder holder);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	
	/**
	 * Passes the row's holder to a spinner selection handler; an empty selection is ignored.
	 */
	private abstract class MySpinnerListener implements AdapterView.OnItemSelectedListener{
		private ViewHolder mViewHolder;

		public MySpinnerListener(ViewHolder holder){
			this.mViewHolder = holder;
		}
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			onItemSelected(arg0, arg1, arg2, arg3, mViewHolder);
		}

		public abstract void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3, ViewHolder holder);

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
	
	/**
	 * Passes the row's holder to a click handler, along with the clicked view.
	 */
	private abstract class MyOnClickListener implements View.OnClickListener{
		private ViewHolder mViewHolder;
		
		public MyOnClickListener(ViewHolder viewHolder){
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, mViewHolder);
		}

		/**
		 * 点击事件
		 */
		public abstract void onClick(View view, ViewHolder holder);
	}
	
	/**
	 * Caches a row's views and is stored as the row view's tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	private final class ViewHolder {
		ImageView img;
        View delete;
	}

}
