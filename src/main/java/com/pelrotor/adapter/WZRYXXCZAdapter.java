/*
 * Renders an ordered sequence of equipment as a chain, each cell showing a round icon, the item
 * name and connector lines on its left and right. getView reuses cached holders, hides the outer
 * connectors at the two ends of the list and loads the icon. When showDetail is set, it also makes
 * the icon open the hosting activity's detail popup for that item.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity2;

import com.pelrotor.bean.Equip;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;

import java.util.List;

public class WZRYXXCZAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list; null gives zero rows. The end checks in getView use its current size.
	 */
	public List<Equip> cz;
	public boolean showDetail=false;

	public WZRYXXCZAdapter(Context context, List<Equip> cz) {
		super();
		this.context = context;
		this.cz = cz;
	}

	public WZRYXXCZAdapter(Context context, List<Equip> cz, boolean showDetail) {
		super();
		this.context = context;
		this.cz = cz;
		this.showDetail = showDetail;
	}

	@Override
	public int getCount() {
		return cz != null ? cz.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cz.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A new cell finds its icon, name and both connector views once and stores them in the
		// holder tag for later reuse.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wzry_xxcz_item, null);
			hodler.img = (CircleImageView) convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_img);
			hodler.name = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_name);
			hodler.line_left = convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_line1);
			hodler.line_right = convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_line2);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Connectors are hidden with INVISIBLE rather than GONE, so every cell keeps the same
		// width and the icons stay aligned. For three items, position 0 hides the left line,
		// position 2 hides the right, and position 1 shows both; a single item hides both.
		if (position == 0) {
			hodler.line_left.setVisibility(View.INVISIBLE);
		} else {
			hodler.line_left.setVisibility(View.VISIBLE);
		}
		if (position == cz.size() - 1) {
			hodler.line_right.setVisibility(View.INVISIBLE);
		} else {
			hodler.line_right.setVisibility(View.VISIBLE);
		}
		// Compares the item's URL with the icon's tag before loading. The URL must be non-null
		// because equals is called on it.
		if(!cz.get(position).equip_icon_url.equals(hodler.img.getTag())){
			MyImageLord.loadUrlImage(hodler.img, cz
					.get(position).equip_icon_url,R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		}
		
		hodler.name.setText(cz.get(position).name);
		if(showDetail){
			hodler.img.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// Looks the item up by id at click time. When nothing is found, both texts
					// fall back to the placeholder.
					Equip equip=MainApplication.getApplication().getEquip(cz.get(position).id);
					final String name=equip==null?"未知":equip.name;
					final String des=equip==null?"未知":equip.description;
					// Only the two topic-detail activities handle the popup; other contexts ignore
					// the tap.
					if(context instanceof TopicDetailActivity){
						((TopicDetailActivity)context).initPopuwindow( v,name,des);
					}else if(context instanceof TopicDetailActivity2){
						((TopicDetailActivity2)context).initPopuwindow(v,name,des);
					}
				}
			});
		}
		
		return convertView;
	}

	class ViewHodler {
		CircleImageView img;
		TextView name;
		View line_left, line_right;
	}
}
