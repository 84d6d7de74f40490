/*
 * Binds a list of EditGroup rows into the adapter_editgroup_vs layout, showing an optional group
 * header, a sequence number, an avatar and a name. In edit mode the user exchanges two players
 * between groups by tapping them in turn. The first tap on a player with a usable enroll_id stores
 * that player with its group id and seq. A second tap either clears that choice or, for a player
 * in another group, posts a JSON description of both players to the supplied Handler and calls
 * VsPlayer.changeVsPlayer on the pair. The selection is kept in adapter fields shared by every
 * row's click listener, so it survives scrolling and rebinding.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.R;

import com.pelrotor.bean.EditGroup;
import com.pelrotor.bean.VsPlayer;
import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupVsAdapter extends BaseAdapter {

	private List<EditGroup> list;
	private LayoutInflater inflater;
	private Activity context;
	private ImageLoader imageLoader;
	private Handler handler;

	/**
	 * Pending first pick; null means nothing is selected. choose_group_id and choose_group_seq are
	 * written together with it and only read while it is non-null.
	 */
	private VsPlayer choosePlayer;
	private String choose_group_id;
	private int choose_group_seq;

	private boolean isEdit = true;

	/**
	 * getView reads this flag on each bind, so rows already on screen only show or hide their
	 * choose icon after the list is rebound, for example through notifyDataSetChanged.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public EditGroupVsAdapter(Activity context, List<EditGroup> items,
			Handler handler) {
		this.list = items;
		this.context = context;
		this.handler = handler;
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
		final EditGroup editGroup = list.get(position);

		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, set below on first inflation,
		// so the findViewById lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_editgroup_vs, null);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.adapter_editgroup_vs_group_name);
			holder.line = convertView
					.findViewById(R.id.adapter_editgroup_vs_line);
			holder.seq = (TextView) convertView
					.findViewById(R.id.adapter_editgroup_vs_seq);
			holder.choose = (ImageView) convertView
					.findViewById(R.id.adapter_editgroup_vs_player_choose);
			holder.touxiang = (ImageView) convertView
					.findViewById(R.id.adapter_editgroup_vs_player_touxiang);
			holder.fullname = (TextView) convertView
					.findViewById(R.id.adapter_editgroup_vs_player_fullname);
			holder.ll = convertView
					.findViewById(R.id.adapter_editgroup_vs_ll);
			convertView.setTag(holder);
		}

		if (editGroup != null) {

			// The divider line is hidden in both branches, so this adapter never shows it.
			if (editGroup.show_group_name) {
				holder.group_name.setVisibility(View.VISIBLE);
				holder.group_name.setText(editGroup.group_name);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.group_name.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}

			// Concatenating with an empty string turns the int into text; passing a bare int to
			// setText would be read as a string resource id.
			holder.seq.setText(editGroup.seq + "");

			if (editGroup.vsPlayer != null) {
				// 有数据
				MyImageLord.loadUrlTouxiangImage(holder.touxiang,
						editGroup.vsPlayer.avatar_url);

				// A null or empty name shows the placeholder text in the darker colour. Both
				// branches set the colour because a recycled view may still carry the other one.
				if (editGroup.vsPlayer.full_name == null
						|| editGroup.vsPlayer.full_name.length() == 0) {
					holder.fullname.setText("暂无");
					holder.fullname.setTextColor(convertView.getResources()
							.getColor(R.color.tr_dark));
				} else {
					holder.fullname.setText(editGroup.vsPlayer.full_name);
					holder.fullname.setTextColor(convertView.getResources()
							.getColor(R.color.tr_deep));
				}

				if (isEdit) {
					holder.choose.setVisibility(View.VISIBLE);
					if (choosePlayer == null) {
						holder.choose.setImageResource(R.drawable.ico_unchoose);
					} else {
						// The row shows as chosen only when its enroll_id is the same String
						// reference as the picked player's, since == is used here.
						if (choosePlayer.enroll_id == editGroup.vsPlayer.enroll_id) {
							holder.choose.setImageResource(R.drawable.ico_choose);
						} else {
							holder.choose.setImageResource(R.drawable.ico_unchoose);
						}
					}
				} else {
					holder.choose.setVisibility(View.GONE);
				}

				// A new listener is attached on every bind, replacing the one from the row's
				// previous item, so the closure always refers to this row's editGroup and holder.
				holder.ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEdit) {
							// First tap: a player whose enroll_id is null, empty or the literal
							// "nil" is ignored. Otherwise only this row's icon is switched, with
							// no full refresh.
							if (choosePlayer == null) {
								// 选中目标
								if (editGroup.vsPlayer.enroll_id == null
										|| editGroup.vsPlayer.enroll_id
												.equals("")
										|| editGroup.vsPlayer.enroll_id
												.equals("nil")) {
									// 这种不给选
								} else {
									choosePlayer = editGroup.vsPlayer;
									choose_group_id = editGroup.group_id;
									choose_group_seq = editGroup.group_seq;
									holder.choose
											.setImageResource(R.drawable.ico_choose);
								}
							} else {
								// 判断目标
								if (editGroup.vsPlayer.enroll_id != null
										&& editGroup.vsPlayer.enroll_id
												.equals(choosePlayer.enroll_id)
										&& choosePlayer.enroll_id != null
										&& !choosePlayer.enroll_id
												.equals("nil")
										&& choosePlayer.enroll_id.length() != 0) {
									// 选中的就是他自己
									choosePlayer = null;
									// Tapping the picked player again, when its enroll_id is
									// non-empty and not "nil", cancels the pick, and the refresh
									// resets its icon.
									notifyDataSetChanged();
								} else {
									// Two players in the same group cannot be exchanged.
									// choosePlayer stays set, so the next tap can still target
									// another group.
									if (choose_group_id
											.equals(editGroup.group_id)) {
										Toast.makeText(context, "同组不能交换",
												Toast.LENGTH_SHORT).show();
									} else {
										// The picked player goes under the s_ keys and the tapped
										// one under the d_ keys. The JSON is turned into a String
										// before changeVsPlayer runs, so it holds the enroll_ids
										// as they were at tap time.
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("s_group_id",
													choose_group_id);
											jsonObject.put("s_group_seq",
													choose_group_seq);
											jsonObject.put("s_enroll_id",
													choosePlayer.enroll_id);
											jsonObject.put("d_group_id",
													editGroup.group_id);
											jsonObject.put("d_group_seq",
													editGroup.group_seq);
											jsonObject.put("d_enroll_id",
													editGroup.vsPlayer.enroll_id);
											// what is 0 and obj is the JSON text; sendToTarget
											// queues it for the Handler passed to the constructor.
											Message message = Message
													.obtain(handler,
															0,
															jsonObject
																	.toString());
											message.sendToTarget();
										} catch (JSONException e) {
											// If building the JSON fails, no message is sent, but
											// the local change below still runs.
											e.printStackTrace();
										}

										// Afterwards the pick is cleared and every row rebinds,
										// which resets all choose icons to unchosen.
										VsPlayer.changeVsPlayer(choosePlayer,
												editGroup.vsPlayer);

										choosePlayer = null;
										notifyDataSetChanged();
									}
								}
							}
						}
					}
				});
			} else {
				// A row without a player clears the avatar and name left by a recycled view and
				// drops its listener, so the slot can be neither picked nor targeted.
				MyImageLord.clearImage(holder.touxiang);
				holder.fullname.setText("");
				holder.choose.setVisibility(View.GONE);
				holder.ll.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Appends without notifying observers; callers must call notifyDataSetChanged for the new row
	 * to appear.
	 */
	public void addItem(EditGroup info) {
		list.add(info);
	}

	/**
	 * Returns the same list object the constructor received, so changes to it alter what the
	 * adapter shows.
	 */
	public List<EditGroup> getAllList() {
		return list;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are not forwarded to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Holds a row's child views and is stored as that row view's tag.
	 */
	private final class ViewHolder {
		TextView group_name;
		View line;
		TextView seq;
		ImageView choose;
		ImageView touxiang;
		TextView fullname;
		View ll;
	}

	public interface OnAdapterChangeListener {
		public void listRemove(int position);
	}
}
