/*
 * Binds photo paths to grid cells and reports toggle taps outward through OnItemClickListener. The
 * adapter never changes selectedPhotos itself; it only reads the list to set each toggle's state
 * when a cell is bound. The listener must therefore update the list and refresh the grid.
 */
package com.example.MultiAlbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.ralretix.android.R;

import java.util.ArrayList;

/**
 * 相册内图片格子。每格一张图和一个选择开关，已在selectedPhotos里的图片开关为选中。
 * 点开关把(开关, 位置, 路径, 是否选中)交给OnItemClickListener，由AlbumActivity决定增删或弹出确认框；
 * feedback(单张确认)模式下开关不显示勾选，点图片即触发。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> photos;
	/**
	 * Shared with the caller and only read here.
	 */
	private ArrayList<String> selectedPhotos;
	private boolean isFeedback;
	private OnItemClickListener onItemClickListener;

	public GridViewAdapter(Context context, ArrayList<String> photos, ArrayList<String> selectedPhotos, boolean isFeedback) {
		this.context = context;
		this.photos = photos;
		this.selectedPhotos = selectedPhotos;
		this.isFeedback = isFeedback;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_grid, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.album_grid_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_grid_toggle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = photos.get(position);
		Constants.loadImage(holder.image, path);
		// Set on every bind because cells are recycled. In feedback mode it is always unchecked.
		holder.toggleButton.setChecked(!isFeedback && selectedPhotos != null && selectedPhotos.contains(path));
		// The listener is replaced on each bind, so a recycled cell reports its current position
		// and path, not those of the cell it last showed.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// ToggleButton flips its state before calling the click listener, so isChecked
					// is the new state: tapping an unselected photo passes true.
					onItemClickListener.onItemClick(holder.toggleButton, position, path, holder.toggleButton.isChecked());
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		ImageView image;
		ToggleButton toggleButton;
	}

	/**
	 * Receives the toggle itself, so the handler can change its checked state.
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, String path, boolean isChecked);
	}
}
