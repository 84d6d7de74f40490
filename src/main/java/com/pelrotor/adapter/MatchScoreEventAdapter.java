/*
 * Binds a list of match event entries to rows, each with a time, a text line, an optional image
 * and a header shown only above the first row. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. An entry whose id is -1 becomes a fixed placeholder line, and any other
 * entry shows its date and role-prefixed text from MatchDynamic.getSpannableString. Only
 * submit-image event types with an http or https img_url show the image block, and tapping it
 * opens ImagePagerActivity on that single picture. addItem appends to the caller's list without
 * notifying observers, so the caller calls notifyDataSetChanged to redraw.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.img.ImagePagerActivity;

import com.pelrotor.bean.MatchDynamic;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchScoreEventAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	/**
	 * Kept by reference, so addItem, getAllList and the caller all work on the same list.
	 */
	private List<MatchDynamic> list;
	private Activity context;
	private float x;
	private float y;
	private boolean isDown=false;
	
	public MatchScoreEventAdapter(Activity context, List<MatchDynamic> list) {
		this.list = list;
		this.context=context;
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
		// The id is just the position, so ids shift when entries are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MatchDynamic matchDynamic = list.get(position);
		

		ViewHolder holder;
		// A new row gets a fresh holder, filled by the inflate block below, and setTag stores it
		// so a recycled row reads it back here.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_matchscore, null);

			holder.top = convertView.findViewById(R.id.adapter_matchscore_top);
			holder.time = (TextView) convertView.findViewById(R.id.adapter_matchscore_time);
			holder.content = (TextView) convertView.findViewById(R.id.adapter_matchscore_text);
			// The layout's own text colours are saved once per row, so a row reused after showing
			// the placeholder can get them back.
			holder.contentColors = holder.content.getTextColors();

			//位图
			holder.imgll = convertView.findViewById(R.id.adapter_matchscore_img_ll);
			holder.img = (ImageView) convertView.findViewById(R.id.adapter_matchscore_img);

			convertView.setTag(holder);
		}

		if (matchDynamic != null) {

			// Both branches set visibility because a recycled row keeps whatever the previous
			// binding left.
			if (position == 0) {
				holder.top.setVisibility(View.VISIBLE);
			}
			else
				holder.top.setVisibility(View.GONE);

			// An id of -1 marks the placeholder entry, which has no date or picture and gets a
			// dark fixed message instead of event text.
			if(matchDynamic.id==-1)
			{
				holder.time.setText("--");
				holder.content.setText("等待选手或裁判提交截图");
				holder.content.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
				holder.imgll.setVisibility(View.GONE);
			}
			else {
				convertView.setBackgroundDrawable(null);
				// Restores the saved colours, undoing the dark colour a recycled placeholder row
				// may carry.
				holder.content.setTextColor(holder.contentColors);
				holder.time.setText(matchDynamic.friendly_date);
				// The constants are the receivers, so a null event_name simply fails both checks
				// and hides the image block.
				if (MatchDynamic.EVENT_NAME_SUBMIT_VS_IMG
						.equals(matchDynamic.event_name)
						|| MatchDynamic.EVENT_NAME_SUBMIT_VS_RESULT_IMG
								.equals(matchDynamic.event_name)) {
					if (matchDynamic.img_url != null
							&& (matchDynamic.img_url.startsWith("http://") || matchDynamic.img_url
									.startsWith("https://"))) {
						holder.imgll.setVisibility(View.VISIBLE);
						MyImageLord.loadUrlOtherImage(holder.img,
								matchDynamic.img_url);
						// The listener is set again on each bind, so a recycled row opens the
						// entry it now shows and not the earlier one.
						holder.imgll.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(ClickUtil.isFastDoubleClick(v, context))
								{
									return;
								}
								if (matchDynamic.img_url != null
										&& (matchDynamic.img_url
												.startsWith("http://") || matchDynamic.img_url
												.startsWith("https://"))
										|| matchDynamic.img_url_src != null
										&& (matchDynamic.img_url_src
												.startsWith("http://") || matchDynamic.img_url_src
												.startsWith("https://"))) {
									ArrayList<String> urls = new ArrayList<String>();
									// The source URL wins when it is a web address; otherwise
									// img_url is used, and the pager gets exactly one URL at
									// position 0.
									if (matchDynamic.img_url_src != null
											&& (matchDynamic.img_url_src
													.startsWith("http://") || matchDynamic.img_url_src
													.startsWith("https://"))) {
										urls.add(matchDynamic.img_url_src);
									} else {
										urls.add(matchDynamic.img_url);
									}
									Intent i = new Intent(context,
											ImagePagerActivity.class);
									i.putStringArrayListExtra("urls", urls);
									i.putExtra("position", 0);
									context.startActivity(i);
								}
							}
						});
					}
					else
						holder.imgll.setVisibility(View.GONE);
				}	
				else 
					holder.imgll.setVisibility(View.GONE);
				
				// A null or unmatched type leaves the prefix empty, because equalsIgnoreCase
				// returns false for null.
				String role = "";
				
				if (MatchDynamic.TYPE_SYSTEM
						.equalsIgnoreCase(matchDynamic.type)) {
					// 系统
					role = "[系统] ";
				} else if (MatchDynamic.TYPE_ORGANIZER
						.equalsIgnoreCase(matchDynamic.type)) {
					role = "[官方] ";
				} else if (MatchDynamic.TYPE_REFEREE
						.equalsIgnoreCase(matchDynamic.type)) {
					role = "[裁判] ";
				} else if (MatchDynamic.TYPE_PLAYER
						.equalsIgnoreCase(matchDynamic.type)) {
					role = "[选手] ";
				} 
				holder.content.setText(MatchDynamic.getSpannableString(
						matchDynamic, role));

				
			}
		}

		return convertView;
	}

	private final class ViewHolder {
		View top;
		TextView time;
		TextView content;
		ColorStateList contentColors;
		
		View imgll;
		ImageView img;
	}

	/**
	 * Only appends; observers are not told, so the list view updates after notifyDataSetChanged.
	 */
	public void addItem(MatchDynamic vs) {
		list.add(vs);
	}

	public List<MatchDynamic> getAllList()
	{
		return list;
	}

	public interface OnAdapterChangeListener
	{
		public void listRemove(int postion);
	}



	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	
	
}
