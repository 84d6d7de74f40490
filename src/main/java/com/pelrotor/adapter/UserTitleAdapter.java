/*
 * Lists user titles as rows with an icon and a name. The mode is fixed at construction: in held
 * mode each row shows a use marker, and in the other mode it shows the description and progress,
 * plus a badge when the title is completed. A tap on a row, after a double-tap guard, fetches that
 * title's details and builds a dialog from one shared layout. In held mode the dialog shows when
 * the title was obtained and a button to select the title unless it is already chosen. In the
 * other mode it offers a claim button for completed titles; a successful claim closes the dialog
 * and sends message 254 to the handler given by the owner.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.TitleDetail;
import com.pelrotor.bean.TitleDetailUnfinished;
import com.pelrotor.bean.UserTitle;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserTitleAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getView; getCount calls size with no null check, so the list
	 * passed in must not be null.
	 */
	private List<UserTitle> list;
	private LayoutInflater inflater;
	private Activity context;
	private ImageLoader imageLoader;
	/**
	 * True lists titles the user already holds, false lists titles still to earn. This switches
	 * both the row layout and which detail request a tap sends.
	 */
	private boolean isGet;
	/**
	 * May be null; it is used only to tell the owner that a title was claimed.
	 */
	private Handler handler;

	public UserTitleAdapter(Activity context, List<UserTitle> items, boolean isGet, Handler getTitleHandler) {
		list = items;
		this.context = context;
		this.isGet = isGet;
		this.handler=getTitleHandler;
		// Inflater from the system service of the Activity, used for every new row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before the recycle check so each row binds the entry for its own position.
		final UserTitle userTitle = list.get(position);
		ViewHolder holder;
		// A holder is made only for a fresh row; a recycled row brings its holder back through the
		// tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null) {
			// Inflated with no parent, so the row's layout parameters come from the ListView
			// rather than from the row's own root.
			convertView = inflater.inflate(R.layout.item_user_title2, null);
			holder.ico = convertView.findViewById(R.id.adapter_usertitle_ico);
			holder.get = convertView.findViewById(R.id.adapter_usertitle_get);
			holder.name = convertView.findViewById(R.id.adapter_usertitle_name);
			holder.description = convertView.findViewById(R.id.adapter_usertitle_description);
			holder.process = convertView.findViewById(R.id.adapter_usertitle_process);
			holder.use = convertView.findViewById(R.id.adapter_usertitle_user);
			holder.info = convertView.findViewById(R.id.adapter_usertitle_info);
			convertView.setTag(holder);
		}
		if (userTitle != null) {
			// Glide shows the noimage drawable both while loading and when the icon fails to load.
			Glide.with(context).load(userTitle.icon_url).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.ico);
			holder.name.setText(userTitle.title);
			// INVISIBLE keeps the badge's space, so the row lines up the same whether or not a
			// title is completed. The badge shows only for completed titles in the unheld list.
			if (isGet) {
				holder.info.setVisibility(View.GONE);
				holder.use.setVisibility(View.VISIBLE);
				holder.get.setVisibility(View.INVISIBLE);
			} else {
				holder.info.setVisibility(View.VISIBLE);
				holder.use.setVisibility(View.GONE);
				holder.description.setText(userTitle.description);
				holder.process.setText(userTitle.process);
				if(userTitle.is_competed){
					holder.get.setVisibility(View.VISIBLE);
				}else{
					holder.get.setVisibility(View.INVISIBLE);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends no request when ClickUtil reports a fast double click, which keeps one
					// tap from opening two dialogs.
					if (!ClickUtil.isFastDoubleClick(context)) {
						if (isGet) {
							//称号详情
							HttpMethodUtils.getInstance().apiService.getUserTitleDetail(MainApplication.getApplication().getAccess_token(),userTitle.title_id)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new BaseObserver<TitleDetail>() {
									@Override
									public void onSuccess(final TitleDetail titleDetail) {
										// Each reply builds a new dialog. The held variant makes
										// the time row visible and fills it with the create_time
										// from the reply.
										final View myView = LayoutInflater.from(context).inflate(R.layout.dialog_setself,null);
										final Dialog dialog = new Dialog(context,R.style.Translucent_NoTitle);
										final TextView name = myView.findViewById(R.id.dialog_title_name);
										final ImageView icon=myView.findViewById(R.id.dialog_title_ico);
										final TextView desciption=myView.findViewById(R.id.dialog_title_description);
										final View close=myView.findViewById(R.id.dialog_title_close);
										final TextView enter=myView.findViewById(R.id.dialog_title_enter);
										final View time_ll=myView.findViewById(R.id.dialog_title_time_ll);
										final TextView time=myView.findViewById(R.id.dialog_title_time);
										dialog.setContentView(myView);
										time_ll.setVisibility(View.VISIBLE);
										time.setText("于 "+titleDetail.create_time+" 留存纪念");
										name.setText(titleDetail.title_name);
										desciption.setText(titleDetail.title_description);
										// The icon comes from the list entry and not from the
										// detail reply.
										Glide.with(context).load(userTitle.icon_url).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(icon);
										// A title that is already chosen gets no button. INVISIBLE
										// rather than GONE keeps the button's space in the dialog.
										if(titleDetail.is_choose){
											enter.setVisibility(View.INVISIBLE);
										}else{
											enter.setVisibility(View.VISIBLE);
											enter.setText("佩戴该称号");
											enter.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Selects the title by the id from the detail reply.
													// On success the dialog closes; on failure it stays
													// open with no message, and the list is not rebound
													// either way.
													HttpMethodUtils.getInstance().apiService.selectUesrTitle(MainApplication.getApplication().getAccess_token(),titleDetail.title_id)
														.subscribeOn(Schedulers.io())
														.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
														@Override
														public void onSuccess(String s) {
															DialogUtil.dismissDialog(dialog);
														}
														@Override
														public void onFail(int errorCode, String errorMsg) {

														}
													});
												}
											});
										}
										close.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												DialogUtil.dismissDialog(dialog);
											}
										});
										// Shown only after the reply arrives, so a failed detail
										// request opens no dialog at all.
										DialogUtil.showDialog(dialog);
									}
									@Override
									public void onFail(int errorCode, String errorMsg) {

									}
								});

						} else {
							//未完成称号详情
							HttpMethodUtils.getInstance().apiService.getUnFinishedTitleDetail(MainApplication.getApplication().getAccess_token(),userTitle.title_id)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new BaseObserver<TitleDetailUnfinished>() {
										@Override
										public void onSuccess(final TitleDetailUnfinished titleDetail) {
											final View myView = LayoutInflater.from(context).inflate(R.layout.dialog_setself,null);
											final Dialog dialog = new Dialog(context,R.style.Translucent_NoTitle);
											final TextView name = myView.findViewById(R.id.dialog_title_name);
											final ImageView icon=myView.findViewById(R.id.dialog_title_ico);
											final TextView desciption=myView.findViewById(R.id.dialog_title_description);
											final View close=myView.findViewById(R.id.dialog_title_close);
											final TextView enter=myView.findViewById(R.id.dialog_title_enter);
											final View time_ll=myView.findViewById(R.id.dialog_title_time_ll);
											final TextView time=myView.findViewById(R.id.dialog_title_time);
											dialog.setContentView(myView);
											//不显示完成时间
											time_ll.setVisibility(View.GONE);
											name.setText(titleDetail.title_name);
											desciption.setText(titleDetail.title_description);
											Glide.with(context).load(userTitle.icon_url).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(icon);
											// Completed titles get a claim button. Otherwise the
											// button stays visible but gray and has no click
											// listener, so tapping it does nothing.
											if(titleDetail.is_competed){
												enter.setVisibility(View.VISIBLE);
												enter.setText("领取称号");
												enter.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														HttpMethodUtils.getInstance().apiService.userTitleGain(MainApplication.getApplication().getAccess_token(),titleDetail.title_id)
																.subscribeOn(Schedulers.io())
																.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
															@Override
															public void onSuccess(String s) {
																DialogUtil.dismissDialog(dialog);
																// With no handler the claim still succeeds on the
																// server, but this adapter's list is not reloaded or
																// changed.
																if(handler!=null){
																	// title gained
																	handler.sendEmptyMessage(254);
																}
															}
															@Override
															public void onFail(int errorCode, String errorMsg) {

															}
														});
													}
												});
											}else{
												enter.setVisibility(View.VISIBLE);
												enter.setBackgroundResource(R.drawable.bg_gray_round);
											}
											// Close only dismisses the dialog; no request is sent
											// and the list is left as it is.
											close.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DialogUtil.dismissDialog(dialog);
												}
											});
											DialogUtil.showDialog(dialog);
										}
										@Override
										public void onFail(int errorCode, String errorMsg) {

										}
									});
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * The base Observable rejects a null observer with an exception, so a null observer is ignored
	 * here instead.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Caches the child views of one inflated row; info and use hold the parts whose visibility
	 * switches between the two modes.
	 */
	private final class ViewHolder {
		ImageView ico;
		TextView name;
		TextView description;
		TextView process;
		View info;
		View get;
		View use;
	}

	// 定义一个接口
	public interface OnAdapterChangeListener {
		/**
		 * Gets the position of an entry to remove from the list.
		 */
		public abstract void listRemove(int position);
	}
}
