/*
 * Shows match screenshots as tiles, where an entry with id -1 is an upload tile and every other
 * entry is a picture loaded from its URL. Tapping the upload tile runs getPermissions. When the
 * camera and storage permissions are already held, gotoImg opens a dialog that starts
 * AlbumActivity or PhotoChooseActivity for a result; otherwise EasyPermissions asks for them.
 * Tapping a picture starts ImagePagerActivity for result code 2 with the match id, the delete flag
 * and an index title. Permission outcomes reach this adapter only when the hosting activity passes
 * its results into onRequestPermissionsResult, which hands them to EasyPermissions with this
 * adapter as the callback.
 */
package com.pelrotor.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.R;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MatchScoreImgAdapter extends BaseAdapter implements EasyPermissions.PermissionCallbacks
{

	private static final int RC_CAMERA_AND_WRITE = 1;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<MatchVsImg> list;
	private Activity context;
	private OnAdapterChangeListener listener;
	private ArrayAdapter<String> adapter;
	private long match_id;
	private boolean canDelete;
	/**
	 * Result codes 0 and 1 for the album and camera launches, distinct from code 2 used for the
	 * pager, so each result can be told apart.
	 */
	final int ALBUM = 0;
	final int CAMERA = 1;

	public MatchScoreImgAdapter(Activity context, List<MatchVsImg> list, boolean canDelete, long match_id)
	{
		this.list = list;
		this.context = context;
		this.match_id = match_id;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();

		this.canDelete = canDelete;
	}

	public void setOnAdapterChangeListener(OnAdapterChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	/**
	 * Built when the adapter is created, by joining the external storage root with a fixed
	 * relative path.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/djq.jpg";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final MatchVsImg vsImg = list.get(position);

		ViewHolder holder;
		// A new row gets a fresh holder that the inflate block below fills and tags; a recycled
		// row reads its holder back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_matchscore_img,
					null);

			holder.img = (ImageView) convertView
					.findViewById(R.id.adapter_matchscore_img_img);
			holder.left = convertView.findViewById(R.id.adapter_matchscore_img_left);
			holder.right = convertView.findViewById(R.id.adapter_matchscore_img_right);

			convertView.setTag(holder);
		}

		if (vsImg != null)
		{
			// The -1 entry is the upload tile, so it gets the upload icon and a click that starts
			// the permission check instead of a picture.
			if (vsImg.id == -1)
			{
				//加号，进相册或相机
				holder.img
						.setImageResource(R.drawable.ico_matchscore_img_upload);
				holder.img.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						getPermissions();
					}
				});
			}
			else
			{
				// The click listener is set again on every bind, so a recycled tile opens the
				// picture it now shows.
				MyImageLord.loadUrlImage(holder.img, vsImg.img_url,R.drawable.noimage,R.drawable.noimage);
				holder.img.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (ClickUtil.isFastDoubleClick(v, context))
						{
							return;
						}
						// && binds tighter than ||, so the pager opens when either img_url or
						// img_url_src is a web address, with img_url_src preferred below.
						if (vsImg.img_url != null
								&& (vsImg.img_url.startsWith("http://") || vsImg.img_url
										.startsWith("https://"))
								|| vsImg.img_url_src != null
								&& (vsImg.img_url_src.startsWith("http://") || vsImg.img_url_src
										.startsWith("https://")))
						{
							ArrayList<String> urls = new ArrayList<String>();
							if (vsImg.img_url_src != null
									&& (vsImg.img_url_src.startsWith("http://") || vsImg.img_url_src
											.startsWith("https://")))
							{
								urls.add(vsImg.img_url_src);
							}
							else
							{
								urls.add(vsImg.img_url);
							}
							Intent i = new Intent(context,
									ImagePagerActivity.class);
							i.putStringArrayListExtra("urls", urls);
							i.putExtra("position", 0);
							// The pager also receives match_id and canDelete, both taken from the
							// constructor.
							i.putExtra("id", match_id);
							i.putExtra("canDelete", canDelete);
							String title = "";
							// the upload placeholder at index 0 is not counted
							if (list.size() > 0 && list.get(0).id == -1)
							{
								// The placeholder takes index 0, so with entries upload, a, b and
								// c (size 4), tapping b at position 2 gives "(2/3)". Without a
								// placeholder, size 3 and position 1 gives "(2/3)" as well.
								title = "(" + position + "/" + (list.size() - 1)
										+ ")";
							}
							else
							{
								title = "(" + (position + 1) + "/" + list.size()
										+ ")";
							}

							i.putExtra("title", title);
							// Code 2 keeps the pager's result apart from the album (0) and camera
							// (1) launches.
							context.startActivityForResult(
									i, 2);
						}
					}
				});
			}

			// The left edge view shows only on the first tile and the right only on the last. With
			// a single tile, position 0 wins, so only the left one shows.
			if (position == 0)
			{
				holder.left.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.GONE);
			}
			else if (position == (list.size() - 1))
			{
				holder.right.setVisibility(View.VISIBLE);
				holder.left.setVisibility(View.GONE);
			}
			else
			{
				holder.left.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	private final class ViewHolder
	{
		ImageView img;
		View left;
		View right;
	}

	/**
	 * These listener bases store a ViewHolder when created and pass it into an abstract overload
	 * each time the standard callback fires, so a subclass can reach its own row's views.
	 */
	private abstract class MySpinnerListener implements
			AdapterView.OnItemSelectedListener
	{

		private ViewHolder mViewHolder;

		public MySpinnerListener(ViewHolder viewHolder)
		{
			mViewHolder = viewHolder;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			onItemSelected(parent, view, position, id, mViewHolder);

		}

		public abstract void onItemSelected(AdapterView<?> parent, View view,
				int position, long id, ViewHolder viewholder);

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	private abstract class MyTextWatcher implements TextWatcher
	{

		private ViewHolder mViewHolder;

		public MyTextWatcher(ViewHolder viewHolder)
		{
			mViewHolder = viewHolder;
		}

		public abstract void afterTextChanged(Editable e, ViewHolder viewholder);

		@Override
		public void afterTextChanged(Editable s)
		{
			afterTextChanged(s, mViewHolder);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{

		}
	}

	private abstract class MyOnClickListener implements View.OnClickListener
	{

		private ViewHolder mViewHolder;

		public MyOnClickListener(ViewHolder viewHolder)
		{
			mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v)
		{
			onClick(v, mViewHolder);
		}

		public abstract void onClick(View v, ViewHolder viewholder);
	}

	public void chooseAnim(final View v)
	{
		// Grows the view from 1.0 to 1.5 times its size about its centre in 200 ms. The end
		// listener then runs a second animation that shrinks it back over 400 ms, replacing the
		// field.
		scaleAnimation = new ScaleAnimation(1.0f, 1.5f,
				1.0f, 1.5f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		v.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				scaleAnimation = new ScaleAnimation(1.5f, 1.0f,
						1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(400);
				v.startAnimation(scaleAnimation);
			}
		});
	}

	private Animation scaleAnimation;

	public List<MatchVsImg> getAllList()
	{
		return list;
	}

	public interface OnAdapterChangeListener
	{
		public void listRemove(int postion);
	}

	public void gotoImg()
	{
		// Builds a translucent dialog with three text options: the first picks from the album, the
		// second takes a photo, and the third only closes the dialog.
		View myView = LayoutInflater.from(context).inflate(
				R.layout.dialog_setself, null);
		final Dialog dialog = new Dialog(context,
				R.style.Translucent_NoTitle);
		dialog.setContentView(myView);

		TextView title = (TextView) myView
				.findViewById(R.id.dialog_setself_title);
		TextView t1 = (TextView) myView
				.findViewById(R.id.dialog_setself_text1);
		TextView t2 = (TextView) myView
				.findViewById(R.id.dialog_setself_text2);
		TextView tcancel = (TextView) myView
				.findViewById(R.id.dialog_setself_cancel);
		title.setText("选择图片");
		t1.setText("相册");
		t2.setText("拍照");
		tcancel.setText("取消");

		DialogUtil.showDialog(dialog);
		tcancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();

			}
		});
		t1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A fast repeated tap returns before anything launches, so one tap starts at most
				// one activity.
				if (ClickUtil.isFastDoubleClick(v, context))
				{
					return;
				}
				Intent i = new Intent(
						context, AlbumActivity.class);
				i.putExtra("feedback", true);
				context.startActivityForResult(
						i, ALBUM);
				dialog.dismiss();
			}
		});
		t2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ClickUtil.isFastDoubleClick(v, context))
				{
					return;
				}
				// commit writes the false "camera" flag to the private "config" preferences
				// synchronously, so it is stored before PhotoChooseActivity starts.
				SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("camera", false);
				editor.commit();
				Intent i = new Intent(
						context, PhotoChooseActivity.class);
				context.startActivityForResult(
						i, CAMERA);
				dialog.dismiss();
			}
		});
	}

	/**
	 * The annotation makes EasyPermissions call this method again once every permission for code 1
	 * has been granted, so the dialog opens without another tap.
	 */
	@AfterPermissionGranted(RC_CAMERA_AND_WRITE)
	private void getPermissions()
	{
		String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Both the camera and external-storage write permissions must be held; a missing one sends
		// the request with the rationale text instead.
		if (EasyPermissions.hasPermissions(context, perms))
		{
			gotoImg();
		}
		else
		{
			EasyPermissions.requestPermissions(context, "需要您允许访问相机权限",
					RC_CAMERA_AND_WRITE, perms);
		}
	}

	/**
	 * Left empty, since the annotated getPermissions is what reopens the picker after a grant.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{
		// A denial opens an app-settings dialog using the same request code; cancelling it shows a
		// short toast that the permissions were not granted.
		new AppSettingsDialog.Builder(context)
				.setTitle("权限设置")
				.setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
				.setRequestCode(RC_CAMERA_AND_WRITE)
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Toast.makeText(context, "您没有授予相关权限", Toast.LENGTH_SHORT)
								.show();
					}
				})
				.build()
				.show();
	}

	/**
	 * Passing this adapter as the receiver is what lets EasyPermissions reach the callbacks above
	 * and the annotated method.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

}
