/*
 * Binds a list of match pairings to rows, each with a sequence number and two player slots, A and
 * B, showing name, avatar and a choose marker. In edit mode a slot works by two taps: the first
 * stores that player and its group, round and match identifiers in adapter fields; a second tap on
 * the same player clears the selection; a tap on a different player posts a JSON description of
 * both positions to the handler, passes both players to VsPlayer.changeVsPlayer, clears the
 * selection and redraws. The selection lives in the adapter rather than in a row, so it survives
 * scrolling and view recycling.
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

import com.pelrotor.bean.PlayerList;
import com.pelrotor.bean.VsPlayer;
import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPlayerVsAdapter extends BaseAdapter {
	/**
	 * Backing list, stored by reference from the constructor, so addItem and getAllList work on
	 * the caller's own list.
	 */
	private List<PlayerList> list;

	private Activity context;

	/**
	 * Player picked by the first tap, or null when no swap is pending; getView compares it by
	 * reference to decide which tick to draw.
	 */
	private VsPlayer choosePlayer;
	/**
	 * Position of the first-tapped player, captured with choosePlayer; these become the "d_"
	 * fields of the swap JSON, and choose_index is "A" or "B".
	 */
	private String choose_group_id, choose_round_id, choose_vs_id,
			choose_index;
	private int choose_group_seq, choose_round_seq, choose_vs_seq;

	public interface OnAdapterChangeListener {
		public void listRemove(int position);
	}

	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Receives a message with what 0 and the swap JSON string as obj.
	 */
	private Handler handler;

	/**
	 * Starts true; setIsEdit does not redraw by itself, so a caller must call notifyDataSetChanged
	 * for rows to change mode.
	 */
	private boolean isEdit = true;

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public EditPlayerVsAdapter(Activity context, List<PlayerList> playeroffList,
			Handler handler) {
		list = playeroffList;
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
		// Ids are plain positions, so an id does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlayerList playerList = list.get(position);
		ViewHolder holder = null;

		// A new holder is made only for a fresh view; a recycled view carries its holder as its
		// tag, set below.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_editplayer_vs,
					null);
			holder.seq = (TextView) convertView
					.findViewById(R.id.adapter_editplayer_vs_seq);
			holder.playera_choose = (ImageView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playera_choose);
			holder.playera_fullname = (TextView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playera_fullname);
			holder.playera_touxiang = (ImageView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playera_touxiang);
			holder.playerb_choose = (ImageView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playerb_choose);
			holder.playerb_fullname = (TextView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playerb_fullname);
			holder.playerb_touxiang = (ImageView) convertView
					.findViewById(R.id.adapter_editplayer_vs_playerb_touxiang);
			holder.playera_ll = convertView
					.findViewById(R.id.adapter_editplayer_vs_playera_ll);
			holder.playerb_ll = convertView
					.findViewById(R.id.adapter_editplayer_vs_playerb_ll);
			convertView.setTag(holder);
		}
		// A null entry leaves a recycled view showing whatever the previous row put there.
		if (playerList != null) {
			// Concatenation makes text of the number; setText with a bare int would be read as a
			// string resource id.
			holder.seq.setText(playerList.vs_seq + "");
			if (playerList.player_a != null) {
				if (playerList.player_a.full_name != null
						&& playerList.player_a.full_name.length() != 0) {
					holder.playera_fullname
							.setText(playerList.player_a.full_name);
					holder.playera_fullname.setTextColor(convertView
							.getResources().getColor(R.color.tr_deep));
				} else {
					holder.playera_fullname.setText("暂无");
					holder.playera_fullname.setTextColor(convertView
							.getResources().getColor(R.color.tr_dark));
				}
				MyImageLord.loadUrlTouxiangImage(holder.playera_touxiang,
						playerList.player_a.avatar_url);
				if (isEdit) {
					holder.playera_choose.setVisibility(View.VISIBLE);
					// Identity, not enroll_id, decides the tick, so only the exact object chosen
					// is marked.
					if (choosePlayer != null
							&& choosePlayer == playerList.player_a) {
						holder.playera_choose
								.setImageResource(R.drawable.ico_choose);
					} else {
						holder.playera_choose
								.setImageResource(R.drawable.ico_unchoose);
					}
				} else {
					holder.playera_choose.setVisibility(View.GONE);
				}
				// Copy needed because holder is reassigned above and the listener can capture only
				// an effectively final local.
				final ViewHolder finalHolder = holder;
				holder.playera_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEdit) {
							// First tap: remember this player and its match so the next tap on
							// another slot can describe both ends of the swap.
							if (choosePlayer == null) {
								choosePlayer = playerList.player_a;
								choose_group_id = playerList.group_id;
								choose_group_seq = playerList.group_seq;
								choose_round_id = playerList.round_id;
								choose_round_seq = playerList.round_seq;
								choose_vs_id = playerList.id;
								choose_vs_seq = playerList.vs_seq;
								choose_index = "A";
								finalHolder.playera_choose
										.setImageResource(R.drawable.ico_choose);
							} else if (playerList.player_a.enroll_id != null
									&& playerList.player_a.enroll_id
											.equals(choosePlayer.enroll_id)
									&& !"nil".equals(choosePlayer.enroll_id)) {
								choosePlayer = null;
								finalHolder.playera_choose
										.setImageResource(R.drawable.ico_unchoose);
							} else if (playerList.player_a.enroll_id == null
									&& choosePlayer.enroll_id == null) {

								choosePlayer = null;
								finalHolder.playera_choose
										.setImageResource(R.drawable.ico_unchoose);
							} else {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("d_group_id", choose_group_id);
									jsonObject.put("d_group_seq", choose_group_seq);
									// String concatenation turns a null enroll_id into the text
									// "null" rather than leaving the key out.
									jsonObject.put("d_player_enroll_id", ""
											+ choosePlayer.enroll_id);
									jsonObject.put("d_player_index", choose_index);
									jsonObject.put("d_round_id", choose_round_id);
									jsonObject.put("d_round_seq", choose_round_seq);
									jsonObject.put("d_vs_id", choose_vs_id);
									jsonObject.put("d_vs_seq", choose_vs_seq);
									jsonObject.put("s_group_id", playerList.group_id);
									jsonObject.put("s_group_seq", playerList.group_seq);
									jsonObject.put("s_player_enroll_id", ""
											+ playerList.player_a.enroll_id);
									jsonObject.put("s_player_index", "A");
									jsonObject.put("s_round_id", playerList.round_id);
									jsonObject.put("s_round_seq", playerList.round_seq);
									jsonObject.put("s_vs_id", playerList.id);
									jsonObject.put("s_vs_seq", playerList.vs_seq);
									// obtain binds the handler as target with what 0 and the JSON
									// text; sendToTarget queues it on the handler's thread.
									Message message = Message.obtain(handler, 0,
											jsonObject.toString());
									message.sendToTarget();

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs even if building the JSON failed above, so the local change
								// can happen without a message.
								VsPlayer.changeVsPlayer(choosePlayer,
										playerList.player_a);
								choosePlayer = null;
								// Redraw so every row drops its tick now that choosePlayer is
								// null.
								notifyDataSetChanged();
							}
						}
					}
				});

			} else {

				// Empty slot A: placeholder text in the dim colour and the default avatar.
				holder.playera_fullname.setText("暂无");
				holder.playera_fullname.setTextColor(convertView.getResources()
						.getColor(R.color.tr_dark));
				holder.playera_touxiang
						.setImageResource(R.drawable.notouxiang);
				// A do-nothing listener replaces any listener left on a recycled view, so tapping
				// an empty slot cannot act on the previous row's player.
				holder.playera_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				// INVISIBLE keeps the marker's space so the layout matches rows with a player;
				// GONE in view mode removes it.
				if (isEdit) {
					holder.playera_choose.setVisibility(View.INVISIBLE);
				} else {
					holder.playera_choose.setVisibility(View.GONE);
				}
			}
			// Slot B follows the same rules as slot A, with index "B".
			if (playerList.player_b != null) {
				if (playerList.player_b.full_name != null
						&& playerList.player_b.full_name.length() != 0) {
					holder.playerb_fullname
							.setText(playerList.player_b.full_name);
					holder.playerb_fullname.setTextColor(convertView
							.getResources().getColor(R.color.tr_deep));
				} else {
					holder.playerb_fullname.setText("暂无");
					holder.playerb_fullname.setTextColor(convertView
							.getResources().getColor(R.color.tr_dark));
				}
				MyImageLord.loadUrlTouxiangImage(holder.playerb_touxiang,
						playerList.player_b.avatar_url);
				if (isEdit) {
					holder.playerb_choose.setVisibility(View.VISIBLE);
					if (choosePlayer != null
							&& choosePlayer == playerList.player_b) {
						holder.playerb_choose
								.setImageResource(R.drawable.ico_choose);
					} else {
						holder.playerb_choose
								.setImageResource(R.drawable.ico_unchoose);
					}
				} else {
					holder.playerb_choose.setVisibility(View.GONE);
				}

				final ViewHolder finalHolder = holder;
				holder.playerb_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEdit) {
							if (choosePlayer == null) {
								choosePlayer = playerList.player_b;
								choose_group_id = playerList.group_id;
								choose_group_seq = playerList.group_seq;
								choose_round_id = playerList.round_id;
								choose_round_seq = playerList.round_seq;
								choose_vs_id = playerList.id;
								choose_vs_seq = playerList.vs_seq;
								choose_index = "B";
								finalHolder.playerb_choose
										.setImageResource(R.drawable.ico_choose);
							} else if (playerList.player_b.enroll_id != null
									&& playerList.player_b.enroll_id
											.equals(choosePlayer.enroll_id)
									&& !"nil".equals(choosePlayer.enroll_id)) {
								choosePlayer = null;
								finalHolder.playerb_choose
										.setImageResource(R.drawable.ico_unchoose);
							} else if (playerList.player_b.enroll_id == null
									&& choosePlayer.enroll_id == null) {
								choosePlayer = null;
								finalHolder.playerb_choose
										.setImageResource(R.drawable.ico_unchoose);
							} else {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("d_group_id", choose_group_id);
									jsonObject.put("d_group_seq", choose_group_seq);
									jsonObject.put("d_player_enroll_id", ""
											+ choosePlayer.enroll_id);
									jsonObject.put("d_player_index", choose_index);
									jsonObject.put("d_round_id", choose_round_id);
									jsonObject.put("d_round_seq", choose_round_seq);
									jsonObject.put("d_vs_id", choose_vs_id);
									jsonObject.put("d_vs_seq", choose_vs_seq);
									jsonObject.put("s_group_id", playerList.group_id);
									jsonObject.put("s_group_seq", playerList.group_seq);
									jsonObject.put("s_player_enroll_id", ""
											+ playerList.player_b.enroll_id);
									jsonObject.put("s_player_index", "B");
									jsonObject.put("s_round_id", playerList.round_id);
									jsonObject.put("s_round_seq", playerList.round_seq);
									jsonObject.put("s_vs_id", playerList.id);
									jsonObject.put("s_vs_seq", playerList.vs_seq);
									Message message = Message.obtain(handler, 0,
											jsonObject.toString());
									message.sendToTarget();

								} catch (JSONException e) {
									e.printStackTrace();
								}
								VsPlayer.changeVsPlayer(choosePlayer,
										playerList.player_b);
								choosePlayer = null;
								notifyDataSetChanged();
							}
						}
					}
				});

			} else {

				holder.playerb_fullname.setText("暂无");
				holder.playerb_fullname.setTextColor(convertView.getResources()
						.getColor(R.color.tr_dark));
				holder.playerb_touxiang
						.setImageResource(R.drawable.notouxiang);
				holder.playerb_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				if (isEdit) {
					holder.playerb_choose.setVisibility(View.INVISIBLE);
				} else {
					holder.playerb_choose.setVisibility(View.GONE);
				}
			}

		}

		return convertView;
	}

	/**
	 * Appends without notifying observers; callers must call notifyDataSetChanged to show the new
	 * row.
	 */
	public void addItem(PlayerList info) {
		list.add(info);
	}

	/**
	 * Returns the live list, not a copy, so changes through it affect this adapter directly.
	 */
	public List<PlayerList> getAllList() {
		return list;
	}

	/**
	 * A null observer is ignored instead of being passed to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById; the two *_ll views are the tap
	 * targets for slots A and B.
	 */
	private final class ViewHolder {
		public TextView playera_fullname;
		public TextView playerb_fullname;
		public ImageView playera_touxiang;
		public ImageView playerb_touxiang;
		public ImageView playera_choose;
		public ImageView playerb_choose;
		public TextView seq;
		public View playera_ll;
		public View playerb_ll;
	}

}
