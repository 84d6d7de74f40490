/*
 * Renders a two-level list: each row is one match (icon, name, opponent count), and each row holds
 * one inflated sub-view per opponent. Each opponent sub-view shows a title, contact details and a
 * score status, and has buttons to call, message or manage scores. Messaging runs off the UI
 * thread. getUserShow sends a request on the application executor, HttpUtil.get2 hands the
 * response to getUserShowhHandler, and the handler opens ChatActivity. The adapter holds the
 * caller's list and its hosting Activity, which it uses for inflation, toasts and launching
 * screens.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchmenu.TodoActivity;
import cn.ralretix.android.matchscore.MatchScoreActivity;

import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.PlayerVs;
import com.pelrotor.bean.PlayerVsPlayer;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TodoPlayersAdapter extends BaseAdapter {

	public interface OnAdapterChangeListener {
		void listRemove(int position);
	}

	private List<PlayerVs> list;
	private Activity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Dialog progressDialog;

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it runs on
	 * the looper of the thread that creates the adapter. Any progress dialog is dismissed first,
	 * even when the response turns out to be unusable.
	 */
	public Handler getUserShowhHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (TodoPlayersAdapter.this.progressDialog != null) {
				DialogUtil.dismissDialog(TodoPlayersAdapter.this.progressDialog);
			}

			// A chat screen opens only if all of these hold: the message carries a response,
			// HttpUtil.checkError accepts it and UserShow parses it. Otherwise nothing further
			// happens here.
			if (msg != null && msg.obj != null) {
				String result = msg.obj.toString();
				if (HttpUtil.checkError(result, true, true, false)) {
					UserShow userShow = UserShow.getUserShow(JsonParser.decode(result));
					if (userShow != null) {
						Intent intent = new Intent(TodoPlayersAdapter.this.context, ChatActivity.class);
						intent.putExtra("other_nickname", userShow.nick_name);
						intent.putExtra("other_avatar_url", userShow.avatar_url);
						intent.putExtra("other_username", userShow.user_name);
						TodoPlayersAdapter.this.context.startActivity(intent);
						TodoPlayersAdapter.this.context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					}
				}
			}
		};
	};

	/**
	 * The list is kept by reference, not copied, so addItem and getAllList act on the caller's own
	 * list object.
	 */
	public TodoPlayersAdapter(Activity context, List<PlayerVs> l) {
		super();
		list = l;
		this.context = context;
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
		// The id is just the position, so ids are not stable when items are inserted or removed.
		return position;
	}

	/**
	 * Only swaps the reference. Callers still need notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setItems(List<PlayerVs> l) {
		list = l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlayerVs playerVs = list.get(position);
		ViewHolder holder;

		// A null convertView means a fresh row, so a new holder is created. A recycled row carries
		// its holder as the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_todo_players, null);

			holder.img = (ImageView) convertView
					.findViewById(R.id.adapter_todo_players_img);
			holder.count = (TextView) convertView
					.findViewById(R.id.adapter_todo_players_count);
			holder.matchname = (TextView) convertView
					.findViewById(R.id.adapter_todo_players_matchname);
			holder.players = (LinearLayout) convertView
					.findViewById(R.id.adapter_todo_players_players);
			convertView.setTag(holder);
		}
		if (playerVs != null) {
			// The count is the size of the opponent list, and a null list shows 0.
			MyImageLord.loadUrlGameImage(holder.img, playerVs.match_icon_url);
			if (playerVs.players != null) {
				holder.count.setText(playerVs.players.size() + "");
			} else {
				holder.count.setText("0");
			}

			holder.matchname.setText(playerVs.match_name);
			// A recycled row still holds the previous match's opponent views, so they are cleared
			// before the new ones are added.
			holder.players.removeAllViews();
			if (playerVs.players != null && playerVs.players.size() > 0) {
				for (int i = 0; i < playerVs.players.size(); i++) {
					final PlayerVsPlayer playerVsPlayer = playerVs.players
							.get(i);

					// Opponent sub-views are inflated anew on every bind. That is why their views
					// are looked up here rather than cached in the holder.
					View ll = LayoutInflater.from(context)
							.inflate(R.layout.item_todo_player, null);

					TextView title = (TextView) ll
							.findViewById(R.id.adapter_myvs_title);
					ImageView touxiang = (ImageView) ll
							.findViewById(R.id.adapter_myvs_touxiang);
					TextView fullname = (TextView) ll
							.findViewById(R.id.adapter_myvs_full_name);
					TextView idname = (TextView) ll
							.findViewById(R.id.adapter_myvs_id_name);
					TextView status = (TextView) ll
							.findViewById(R.id.adapter_myvs_status);
					TextView phone = (TextView) ll
							.findViewById(R.id.adapter_myvs_phone);
					View phoneline = ll
							.findViewById(R.id.adapter_myvs_phone_line);
					TextView qq = (TextView) ll
							.findViewById(R.id.adapter_myvs_qq);
					TextView wechat = (TextView) ll
							.findViewById(R.id.adapter_myvs_wechat);
					View message_bt = ll
							.findViewById(R.id.adapter_myvs_message_bt);
					ImageView message_ico = (ImageView) ll
							.findViewById(R.id.adapter_myvs_message_ico);
					TextView message_info = (TextView) ll
							.findViewById(R.id.adapter_myvs_message_info);
					View vs_bt = ll.findViewById(R.id.adapter_myvs_vs_bt);
					ImageView vs_ico = (ImageView) ll
							.findViewById(R.id.adapter_myvs_vs_ico);
					TextView vs_info = (TextView) ll
							.findViewById(R.id.adapter_myvs_vs_info);

					// init 头部
					if (playerVsPlayer.pattern_title != null
							&& playerVsPlayer.pattern_title.length() > 0) {
						title.setText((playerVsPlayer.pattern_title + " "
								+ playerVsPlayer.group_name + " 第"
								+ playerVsPlayer.round_seq + "轮" + " 第"
								+ playerVsPlayer.vs_seq + "场" + " 对手"));
					} else {
						title.setText("第" + playerVsPlayer.pattern_index
								+ "阶段 " + playerVsPlayer.group_name + " 第"
								+ playerVsPlayer.round_seq + "轮" + " 第"
								+ playerVsPlayer.vs_seq + "场" + " 对手");
					}

					// init 头像
					MyImageLord.loadUrlTouxiangImage(touxiang,
							playerVsPlayer.avatar_url);

					// init full_name
					fullname.setText(playerVsPlayer.full_name);

					// init id_name
					idname.setText(playerVsPlayer.id_name);

					// init status
					if (MatchVs.STATUS_CREATE.equals(playerVsPlayer.status)) {// 无人提交成绩
						status.setText("无人提交成绩");
						status.setTextColor(convertView.getResources()
								.getColor(R.color.tr_dark));
					} else if (MatchVs.STATUS_AWAIT_CONFIRM
							.equals(playerVsPlayer.status)
							|| MatchVs.STATUS_AWAIT_SUBMIT
									.equals(playerVsPlayer.status)) {// 对手已提交成绩
						status.setText("对手已提交成绩");
						status.setTextColor(convertView.getResources()
								.getColor(R.color.tr_red));
						vs_info.setText("查看成绩");
						vs_info.setTextColor(convertView.getResources()
								.getColor(R.color.white));
					} else if (MatchVs.STATUS_ARBITRATION
							.equals(playerVsPlayer.status)) {// 等待裁判仲裁
						status.setTextColor(convertView.getResources()
								.getColor(R.color.tr_yellow3));
						status.setText("等待裁判仲裁");
						vs_info.setText("查看成绩");
						vs_info.setTextColor(convertView.getResources()
								.getColor(R.color.white));
					} else {// 有成绩显示成绩
						status.setText(playerVsPlayer.submit_score);
						status.setTextColor(convertView.getResources().getColor(
								R.color.white));
						vs_info.setText("查看成绩");
						vs_info.setTextColor(convertView.getResources()
								.getColor(R.color.white));
					}

					// init phone
					if (playerVsPlayer.contact_way.mobile != null
							&& playerVsPlayer.contact_way.mobile.length() != 0) {
						phone.setText(playerVsPlayer.contact_way.mobile);
						phoneline.setVisibility(View.VISIBLE);
						phone.setTextColor(convertView.getResources().getColor(
								R.color.white));
						phone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								HttpMethodUtils.tracking("phone", "", "todoView", TodoActivity.random);
								// ACTION_CALL places the call directly rather than opening the
								// dialer. The Android CALL_PHONE permission must be granted.
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ playerVsPlayer.contact_way.mobile));
								TodoPlayersAdapter.this.context
										.startActivity(intent);
							}
						});
					} else {
						phone.setText("N/A");
						phone.setTextColor(convertView.getResources().getColor(
								R.color.tr_dark));
						phoneline.setVisibility(View.GONE);
					}

					// init qq
					if (playerVsPlayer.contact_way.qq != null
							&& playerVsPlayer.contact_way.qq.length() != 0) {
						qq.setText(playerVsPlayer.contact_way.qq);
						qq.setTextColor(convertView.getResources().getColor(
								R.color.tr_gray));
					} else {
						qq.setText("N/A");
						qq.setTextColor(convertView.getResources().getColor(
								R.color.tr_dark));
					}

					// init wechat
					if (playerVsPlayer.contact_way.wechat != null
							&& playerVsPlayer.contact_way.wechat.length() != 0) {
						wechat.setText(playerVsPlayer.contact_way.wechat);
						wechat.setTextColor(convertView.getResources()
								.getColor(R.color.tr_gray));
					} else {
						wechat.setText("N/A");
						wechat.setTextColor(convertView.getResources()
								.getColor(R.color.tr_dark));
					}

					// init message_bt
					message_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ClickUtil.isFastDoubleClick filters rapid repeat taps, so one tap
							// sends at most one tracking event and one user lookup.
							if (!ClickUtil.isFastDoubleClick(v,
									TodoPlayersAdapter.this.context)) {
								HttpMethodUtils.tracking("message", "", "todoView", TodoActivity.random);
								// A uid of 0 marks an opponent without an account. Such a player
								// cannot be messaged, so a toast suggests other contact routes
								// instead.
								if (playerVsPlayer.uid == 0) {
									Toast.makeText(
											TodoPlayersAdapter.this.context,
											"对方为非注册用户，请尝试使用其他方式进行联系",
											Toast.LENGTH_SHORT).show();
								} else {
									getUserShow(playerVsPlayer.uid);
								}
							}
						}
					});

					// init vs_bt
					vs_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v,
									TodoPlayersAdapter.this.context)) {
								HttpMethodUtils.tracking("scoreManage", "", "todoView", TodoActivity.random);
								Intent intent = new Intent(
										TodoPlayersAdapter.this.context,
										MatchScoreActivity.class);
								// Passes the match id from the outer row and the vs id from this
								// opponent, both of which the score screen needs.
								intent.putExtra("match_id", playerVs.match_id);
								intent.putExtra("vs_id", playerVsPlayer.vs_id);
								TodoPlayersAdapter.this.context
										.startActivityForResult(intent,
												TodoActivity.PLAYER);
								TodoPlayersAdapter.this.context
										.overridePendingTransition(
												R.anim.in_from_right,
												R.anim.out_of_left);
							}
						}
					});
					holder.players.addView(ll);
				}
			}

		}
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying observers. Callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void addItem(PlayerVs info) {
		list.add(info);
	}

	public List<PlayerVs> getAllList() {
		return list;
	}

	/**
	 * Caches only the four row-level views. The opponent views inside players are rebuilt on each
	 * bind.
	 */
	private final class ViewHolder {
		ImageView img;
		TextView count;
		TextView matchname;
		LinearLayout players;
	}

	/**
	 * Null observers are ignored here instead of being passed to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Any dialog left open is dismissed before a new lookup starts. The result arrives later
	 * through getUserShowhHandler.
	 */
	public void getUserShow(final long uid) {
		if (progressDialog != null) {
			DialogUtil.dismissDialog(progressDialog);
		}

		// The network call runs on the application's shared executor so it does not block the UI
		// thread.
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The parameters go in the map alongside a list of their names under the key
				// values, which is the form HttpUtil.get2 is given here.
				List<String> list = new ArrayList<String>();
				list.add("uid");
				list.add("access_token");
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("uid", uid);
				values.put("access_token", MainApplication.getApplication()
						.getAccess_token());
				values.put("values", list);
				// The endpoint URL is the server address for this context with the user-show path
				// appended, and getUserShowhHandler receives the response.
				HttpUtil.get2(HttpUtil.getMATCH_IP(context)
						+ HttpUtil.MATCH_USER_SHOW, values,
						getUserShowhHandler);
			}
		});
	}

}
