/*
 * Binds EditMultisingle rows into the adapter_editgroup_vs layout, showing an optional vs header,
 * a sequence number, an avatar and a name. In edit mode the user exchanges two player slots by
 * tapping them in turn. The first tap on any row with a player records that player plus its group,
 * round, vs and index coordinates in adapter fields. A second tap either cancels the pick or posts
 * a JSON description of both slots to the supplied Handler and calls VsPlayer.changeVsPlayer on
 * the pair. The selection fields are shared by all rows' click listeners, and no check stops two
 * slots from the same group being exchanged.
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

import cn.ralretix.android.R;

import com.pelrotor.bean.EditMultisingle;
import com.pelrotor.bean.VsPlayer;
import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMultisingeVsAdapter extends BaseAdapter {

	private List<EditMultisingle> list;
	private LayoutInflater inflater;
	private Activity context;
	private ImageLoader imageLoader;
	private Handler handler;

	/**
	 * Pending first pick; null means none. The choose_ fields below are written together with it
	 * and read only while it is non-null.
	 */
	private VsPlayer choosePlayer;
	private String choose_group_id;
	private int choose_group_seq;

	private String choose_round_id;
	private int choose_round_seq;
	private String choose_vs_id;
	private int choose_vs_seq;
	/**
	 * Position of the picked player within its entry, copied from EditMultisingle.index and sent
	 * as a string.
	 */
	private int choose_index;

	private boolean isEdit = true;

	/**
	 * getView reads this flag on each bind, so visible rows change only after the list is rebound.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public EditMultisingeVsAdapter(Activity context,
			List<EditMultisingle> items, Handler handler) {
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
		final EditMultisingle editMultisingle = list.get(position);

		final ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the lookups below run only
		// for newly inflated rows.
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
			holder.ll = convertView.findViewById(R.id.adapter_editgroup_vs_ll);
			convertView.setTag(holder);
		}

		if (editMultisingle != null) {
			// The vs_name header shows only on rows flagged show_vs_name. The line stays hidden
			// either way.
			if (editMultisingle.show_vs_name) {
				holder.group_name.setVisibility(View.VISIBLE);
				holder.group_name.setText(editMultisingle.vs_name);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.group_name.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}

			// Concatenating with an empty string gives setText text rather than an int, which it
			// would take as a resource id.
			holder.seq.setText(editMultisingle.seq + "");

			if (editMultisingle.vsPlayer != null) {
				// 有数据
				MyImageLord.loadUrlTouxiangImage(holder.touxiang,
						editMultisingle.vsPlayer.avatar_url);

				// A null or empty name shows the placeholder in the darker colour. Both branches
				// set the colour because recycled views keep the previous one.
				if (editMultisingle.vsPlayer.full_name == null
						|| editMultisingle.vsPlayer.full_name.length() == 0) {
					holder.fullname.setText("暂无");
					holder.fullname.setTextColor(convertView.getResources()
							.getColor(R.color.tr_dark));
				} else {
					holder.fullname.setText(editMultisingle.vsPlayer.full_name);
					holder.fullname.setTextColor(convertView.getResources()
							.getColor(R.color.tr_deep));
				}

				if (isEdit) {
					holder.choose.setVisibility(View.VISIBLE);
					if (choosePlayer == null) {
						holder.choose.setImageResource(R.drawable.ico_unchoose);
					} else {
						// Highlight uses object identity, so only the exact VsPlayer instance that
						// was picked shows the chosen icon, even if another row holds the same
						// enroll_id.
						if (choosePlayer == editMultisingle.vsPlayer) {
							holder.choose.setImageResource(R.drawable.ico_choose);
						} else {
							holder.choose.setImageResource(R.drawable.ico_unchoose);
						}
					}
				} else {
					holder.choose.setVisibility(View.GONE);
				}

				// A fresh listener per bind ties the closure to this row's editMultisingle and
				// holder, replacing the previous item's listener.
				holder.ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEdit) {
							// First tap: any player can be picked, whatever its enroll_id. Only
							// this row's icon changes, with no full refresh.
							if (choosePlayer == null) {
								// 选中目标
								choosePlayer = editMultisingle.vsPlayer;
								choose_group_id = editMultisingle.group_id;
								choose_group_seq = editMultisingle.group_seq;
								choose_round_id = editMultisingle.round_id;
								choose_round_seq = editMultisingle.round_seq;
								choose_vs_id = editMultisingle.vs_id;
								choose_vs_seq = editMultisingle.vs_seq;
								choose_index = editMultisingle.index;
								holder.choose
										.setImageResource(R.drawable.ico_choose);
							} else {
								// 判断目标
								if (choosePlayer == editMultisingle.vsPlayer
										|| editMultisingle.vsPlayer.enroll_id != null
										&& editMultisingle.vsPlayer.enroll_id
												.equals(choosePlayer.enroll_id)
										&& choosePlayer.enroll_id != null
										&& !choosePlayer.enroll_id
												.equals("nil")
										&& choosePlayer.enroll_id.length() != 0) {
									// 选中的就是他自己
									choosePlayer = null;
									// The pick is cancelled when the same object is tapped, or a
									// player sharing a non-empty, non-"nil" enroll_id. Only the
									// tapped row's icon is reset here; other rows update on their
									// next bind.
									holder.choose
											.setImageResource(R.drawable.ico_unchoose);
								} else if (editMultisingle.vsPlayer.enroll_id == null
										&& choosePlayer.enroll_id == null) {
									// Two slots that both have a null enroll_id are treated as a
									// cancel, and no message is sent.
									choosePlayer = null;
									holder.choose
											.setImageResource(R.drawable.ico_unchoose);
								} else {
									// The first-picked slot goes under the d_ keys and the tapped
									// slot under the s_ keys. Index values are sent as strings
									// while the seqs stay ints: picking index 1 and then tapping
									// index 0 sends d_player_index "1" and s_player_index "0". The
									// JSON becomes a String before changeVsPlayer runs, so it
									// records the values from tap time.
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("d_group_id",
												choose_group_id);
										jsonObject.put("d_group_seq",
												choose_group_seq);
										jsonObject.put("d_player_enroll_id",
												choosePlayer.enroll_id);
										jsonObject.put("d_player_index", choose_index+"");
										jsonObject.put("d_round_id",
												choose_round_id);
										jsonObject.put("d_round_seq",
												choose_round_seq);
										jsonObject.put("d_vs_id", choose_vs_id);
										jsonObject.put("d_vs_seq", choose_vs_seq);

										jsonObject.put("s_group_id",
												editMultisingle.group_id);
										jsonObject.put("s_group_seq",
												editMultisingle.group_seq);
										jsonObject.put("s_player_enroll_id",
												editMultisingle.vsPlayer.enroll_id);
										jsonObject.put("s_player_index", editMultisingle.index+"");
										jsonObject.put("s_round_id",
												editMultisingle.round_id);
										jsonObject.put("s_round_seq",
												editMultisingle.round_seq);
										jsonObject.put("s_vs_id",
												editMultisingle.vs_id);
										jsonObject.put("s_vs_seq",
												editMultisingle.vs_seq);

										// what is 0 and obj is the JSON text; sendToTarget queues
										// it for the Handler given to the constructor.
										Message message = Message
												.obtain(handler,
														0,
														jsonObject
																.toString());
										message.sendToTarget();
									} catch (JSONException e) {
										// If building the JSON fails, no message is sent, but the
										// local exchange below still runs.
										e.printStackTrace();
									}

									// Afterwards the pick is cleared and every row rebinds, which
									// resets all choose icons.
									VsPlayer.changeVsPlayer(choosePlayer,
											editMultisingle.vsPlayer);

									choosePlayer = null;
									notifyDataSetChanged();
								}
							}
						}
					}
				});
			} else {
				// A row without a player clears the avatar and name left by a recycled view and
				// removes its listener, so the slot cannot be picked or targeted.
				MyImageLord.clearImage(holder.touxiang);
				holder.fullname.setText("");
				holder.choose.setVisibility(View.GONE);
				holder.ll.setOnClickListener(null);
			}
		}

		return convertView;
	}

	/**
	 * Appends without notifying observers; callers must call notifyDataSetChanged to show the row.
	 */
	public void addItem(EditMultisingle info) {
		list.add(info);
	}

	/**
	 * Returns the constructor's list object itself, so edits to it change what the adapter
	 * displays.
	 */
	public List<EditMultisingle> getAllList() {
		return list;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are not passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Caches a row's child views and is stored as that row view's tag.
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
