/*
 * Feeds a ListView from a list of Album objects. setAlbumsList swaps in a new list and triggers a
 * redraw. getView binds cover, name and count into a recycled row, using a ViewHolder kept in the
 * view tag.
 */
package com.example.MultiAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import java.util.ArrayList;

/**
 * 相册列表：封面、相册名和图片数。点击由ListView的OnItemClickListener处理。
 */
public class AlbumListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before any list is set.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();

	public AlbumListViewAdapter(Context context) {
		this.context = context;
	}

	public void setAlbumsList(ArrayList<Album> albums) {
		// Keeps the caller's list object itself, so later changes to that list show after the next
		// notifyDataSetChanged.
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder saved
		// in its tag avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.album_list_cover);
			holder.name = (TextView) convertView.findViewById(R.id.album_list_name);
			holder.num = (TextView) convertView.findViewById(R.id.album_list_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album album = albums.get(position);
		Constants.loadImage(holder.cover, album.mCoverUrl);
		holder.name.setText(album.mName);
		holder.num.setText(album.mNum);
		return convertView;
	}

	private final class ViewHolder {
		ImageView cover;
		TextView name;
		TextView num;
	}
}
