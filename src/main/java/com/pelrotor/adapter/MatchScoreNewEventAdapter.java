/*
 * Shows match activity entries, one row per MatchDynamic. Each row has the sender's avatar, a
 * friendly date, a nickname and the content text from MatchDynamic.replace, plus a badge shown
 * only for organizer and referee types. Rows reuse a ViewHolder kept in the view's tag. addItem
 * appends to the caller's list, and the list only shows it after notifyDataSetChanged.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.MatchDynamic;
import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchScoreNewEventAdapter extends BaseAdapter {
	private List<MatchDynamic> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Activity context;

	private boolean isDown = false;
	private float x;
	private float y;
	
	public MatchScoreNewEventAdapter(Activity context,
			List<MatchDynamic> items) {
		this.list = items;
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
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MatchDynamic matchDynamic = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.adapter_matchscorenew, null);
			holder.touxiang = (ImageView) convertView.findViewById(R.id.adapter_matchscorenew_touxiang);
			holder.time = (TextView) convertView.findViewById(R.id.adapter_matchscorenew_time);
			holder.content = (TextView) convertView.findViewById(R.id.adapter_matchscorenew_content);
			holder.referee = convertView.findViewById(R.id.adapter_matchscorenew_referee);
			holder.nickname = (TextView) convertView.findViewById(R.id.adapter_matchscorenew_nickname);
			convertView.setTag(holder);
		}
		if (matchDynamic != null) {
			
			// Cleared on every bind so a recycled row keeps no background from an earlier entry.
			convertView.setBackgroundDrawable(null);

			holder.time.setText( matchDynamic.friendly_date);
			// The tag is set before the load call, so it is already on the view when the avatar is
			// requested.
			holder.touxiang.setTag(R.id.img_type, "MATCH_SCORE_EVENT_TOUXIANG");
			MyImageLord.loadUrlTouxiangImage(holder.touxiang, matchDynamic.sender_avatar_url);

            // Types are compared ignoring case. An unknown or null type hides the badge.
            if (MatchDynamic.TYPE_SYSTEM.equalsIgnoreCase(matchDynamic.type)) {
                holder.referee.setVisibility(View.GONE);
            } else if (MatchDynamic.TYPE_ORGANIZER.equalsIgnoreCase(matchDynamic.type)) {
                holder.referee.setVisibility(View.VISIBLE);
            } else if (MatchDynamic.TYPE_REFEREE.equalsIgnoreCase(matchDynamic.type)) {
                holder.referee.setVisibility(View.VISIBLE);
            } else if (MatchDynamic.TYPE_PLAYER.equalsIgnoreCase(matchDynamic.type)) {
                holder.referee.setVisibility(View.GONE);
            } else {
                holder.referee.setVisibility(View.GONE);
            }

			String nickname = MatchDynamic.getNickname(matchDynamic);
			// A null nickname is shown as an empty string, so a recycled row does not keep the
			// previous entry's name.
			if (nickname != null){
				holder.nickname.setText(nickname);
			} else {
				holder.nickname.setText("");
			}

			holder.content.setText(MatchDynamic.replace(matchDynamic));

		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		ImageView touxiang;
		TextView time;
		TextView content;
        View referee;
        TextView nickname;
	}

	/**
	 * Appends to the caller's list without notifying observers.
	 */
	public void addItem(MatchDynamic info){
		this.list.add(info);
	}
	
	
	public interface OnAdapterChangeListener {
		void listRemove(int i);
	}

	public List<MatchDynamic> getAllList() {
		return list;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
