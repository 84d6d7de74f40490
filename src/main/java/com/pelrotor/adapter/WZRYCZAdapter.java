/*
 * Backs a list of equipment entries, one row per Equip with a round icon and its name. getView
 * inflates a row once, keeps its child views in a holder stored as the row's tag, and then fills
 * the row from the list. When showDetail is set, tapping the icon looks the equipment up in the
 * application and asks the hosting topic-detail activity to show a popup with its name and
 * description.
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

public class WZRYCZAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list, public so callers can replace it directly. When it is null, getCount reports
	 * zero rows.
	 */
	public List<Equip> cz;
	/**
	 * When true, getView attaches a click listener to each icon that opens the detail popup. The
	 * flag is read at bind time, so changing it affects only rows bound afterwards.
	 */
	public boolean showDetail=false;

	public WZRYCZAdapter(Context context, List<Equip> cz) {
		super();
		this.context = context;
		this.cz = cz;
	}

	public WZRYCZAdapter(Context context, List<Equip> cz, boolean showDetail) {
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
		// Recycled rows reuse the holder stored as their tag, so findViewById runs only when a new
		// row is inflated.
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wzry_cz_item, null);
			hodler.img = (CircleImageView) convertView
					.findViewById(R.id.adapter_build_wzry_cz_img);
			hodler.name = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_cz_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// The icon's tag holds the URL last requested for it, so a recycled row rebound to the
		// same item skips the reload. The item's URL must be non-null because equals is called on
		// it.
		if(!cz.get(position).equip_icon_url.equals(hodler.img.getTag())){
			MyImageLord.loadUrlImage(hodler.img, cz
					.get(position).equip_icon_url,R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		}
		hodler.img.setTag(cz.get(position).equip_icon_url);
		hodler.name.setText(cz.get(position).name);
		if(showDetail){
			hodler.img.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// Looks the equipment up by id at click time rather than using the list item.
					// When the application has no match, both the name and the description fall
					// back to the fixed placeholder text.
					Equip equip=MainApplication.getApplication().getEquip(cz.get(position).id);
					final String name=equip==null?"未知":equip.name;
					final String des=equip==null?"未知":equip.description;
					// Only the two topic-detail activities can show the popup; with any other
					// context the tap does nothing.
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
	}
}
