/*
 * Binds a list of Referee entries into rows that show an avatar, a nickname and an organizer
 * badge, and sends a tap on a row to login, an enrollment-detail screen or another user's profile.
 * Each of the three constructors stores the Activity, the backing list and an inflater. getView
 * then reads the flags and organizer id those constructors set, so the constructor used decides
 * both the badge and the click behavior. Rows reuse a ViewHolder kept in the view tag. The list is
 * shared by reference, so addItem and getAllList act on the caller's own list, and changes appear
 * only after the caller notifies the adapter.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.EnrollInfoPersonActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.pelrotor.bean.Referee;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchNameListRefereeAdapter2 extends BaseAdapter {

	public interface OnAdapterChangeListener {
		public void listRemove(int position);
	}

	private LayoutInflater inflater;
	private Activity context;
	/**
	 * When true, a tap on any row opens the enrollment-detail screen, not only a tap on the
	 * signed-in user's own row; only the third constructor sets it.
	 */
	private boolean isView = false;
	private List<Referee> list;
	private ImageLoader imageLoader;
	private OnAdapterChangeListener listener;
	private ArrayAdapter<String> adapter;
	private Animation scaleAnimation;
	/**
	 * Uid of the match organizer; 0 means none, and the badge check in getView treats 0 as never
	 * matching.
	 */
	private long organizer;
	private boolean isOrganizer;
	private boolean isReferee;
	private boolean isPlayer;

	/**
	 * Leaves the role flags false and organizer at 0, so no badge is shown and a tap opens details
	 * only on the user's own row.
	 */
	public MatchNameListRefereeAdapter2(Activity context, List<Referee> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	public MatchNameListRefereeAdapter2(Activity context, List<Referee> list,
			boolean isOrganizer, boolean isReferee, boolean isPlayer, long organizer) {
		this.organizer = organizer;
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		this.isOrganizer = isOrganizer;
		this.isReferee = isReferee;
		this.isPlayer = isPlayer;
	}

	public MatchNameListRefereeAdapter2(Activity context, List<Referee> list,
			boolean isview, long organizer) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		this.organizer = organizer;
		this.list = list;
		this.context = context;
		this.isView = isview;
	}

	public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
		this.listener = listener;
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
		// Positions serve as ids, so an item's id shifts when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Referee info = list.get(position);
		// A recycled convertView must carry the ViewHolder that this method set as its tag; a view
		// without it would fail the cast.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_matchnamelist2,
					null);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.adapter_matchnamelist_touxiang);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_matchnamelist_name);
			holder.organizer = convertView
					.findViewById(R.id.adapter_matchnamelist_organizer);

			convertView.setTag(holder);
		}
		if (info != null) {
			MyImageLord.loadUrlTouxiangImage(holder.touxiang, info.avatar_url);

			holder.name.setText(info.nick_name);
			// The non-zero check keeps the badge hidden when the organizer and the referee both
			// have uid 0; for example, organizer 0 and info.uid 0 would otherwise compare equal.
			if (organizer == info.uid && organizer != 0) {
				holder.organizer.setVisibility(View.VISIBLE);
			} else {
				holder.organizer.setVisibility(View.GONE);
			}

			// A new listener is attached on every bind, so a recycled row captures the current
			// info rather than the item it showed before.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!ClickUtil.isFastDoubleClick(arg0, context)) {
						// Checks run in order. A signed-out user goes to login. Otherwise the
						// detail screen opens when isView is set or the row is the user's own
						// non-zero uid. Otherwise a different non-zero uid opens that user's
						// profile. A row with uid 0 and isView false does nothing.
						if (!MainApplication.getApplication().isLogin()) {
							Intent intent = new Intent(
									context,
									LoginNewActivity.class);
							context.startActivity(intent);
						} else if (isView || (info.uid != 0
								&& info.uid == MainApplication
										.getApplication().getUid())) {
							// The extras carry the constructor's three role flags and this
							// referee's identity and contact fields; the referee extra is always
							// true from this adapter.
							Intent intent = new Intent(context,
									EnrollInfoPersonActivity.class);
							intent.putExtra("isOrganizer", isOrganizer);
							intent.putExtra("isReferee", isReferee);
							intent.putExtra("isPlayer", isPlayer);
							intent.putExtra("uid", info.uid);
							intent.putExtra("avatar_url", info.avatar_url);
							intent.putExtra("mobile", info.mobile);
							intent.putExtra("nick_name", info.nick_name);
							intent.putExtra("country_id", info.country);
							intent.putExtra("referee", true);
							context.startActivity(intent);
							context.overridePendingTransition(
									R.anim.in_from_right,
									R.anim.out_of_left);
						} else if (info.uid != 0
								&& info.uid != MainApplication
										.getApplication().getUid()) {
							Intent intent = new Intent(context,
									TAUserActivity.class);
							intent.putExtra("uid", info.uid);
							context.startActivity(intent);
							context.overridePendingTransition(
									R.anim.in_from_right,
									R.anim.no);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying observers, so call notifyDataSetChanged
	 * afterwards for the row to appear.
	 */
	public void addItem(Referee info) {
		list.add(info);
	}

	private final class ViewHolder {

		ImageView touxiang;

		View organizer;

		TextView name;
	}

	/**
	 * Keeps the holder given at construction and forwards the framework click to the two-argument
	 * onClick, so a subclass receives both the clicked view and that row's holder.
	 */
	private abstract class MyOnClickListener implements OnClickListener {

		private ViewHolder mViewHolder;

		public MyOnClickListener(ViewHolder viewHolder) {
			mViewHolder = viewHolder;
		}

		// 回调 . 暴露方法给外部调用
		public abstract void onClick(View v, ViewHolder viewHolder);

		// 重写父类点击事件
		@Override
		public void onClick(View v) {
			onClick(v, mViewHolder);
		}
	}

	/**
	 * Applies the same forwarding to spinner selection; a deselection is ignored.
	 */
	private abstract class MySpinnerListener implements
			OnItemSelectedListener {

		private ViewHolder mViewHolder;

		public MySpinnerListener(ViewHolder viewHolder) {
			mViewHolder = viewHolder;
		}

		// 回调 . 暴露方法给外部调用
		public abstract void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3, ViewHolder viewHolder);

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			onItemSelected(arg0, arg1, arg2, arg3, mViewHolder);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Forwards only afterTextChanged, together with the stored holder; the before-change and
	 * on-change callbacks do nothing.
	 */
	private abstract class MyTextWatcher implements TextWatcher {

		private ViewHolder mViewHolder;

		public MyTextWatcher(ViewHolder viewHolder) {
			mViewHolder = viewHolder;
		}

		// 回调 . 暴露方法给外部调用
		public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}
	}

	/**
	 * Returns the backing list itself, so edits to it change what the adapter shows once the
	 * adapter is notified.
	 */
	public List<Referee> getAllList() {

		return list;
	}
}
