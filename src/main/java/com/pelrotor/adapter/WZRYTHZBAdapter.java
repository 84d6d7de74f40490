/*
 * Shows equipment replacement pairs, one per row: the names and icons of two items plus an
 * optional reason text. getView builds or reuses a row through a tag-stored holder and fills its
 * text and icons from the WzryCzThzb at that position. When showDetail is on, it also wires each
 * icon to a popup in the hosting topic-detail activity showing that item's details. Each element's
 * zb1 and zb2 must be non-null and have non-null icon URLs, since their fields are read and equals
 * is called on the URLs.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity2;

import com.pelrotor.bean.Equip;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

public class WZRYTHZBAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list of pairs. getCount calls size on it directly, so it must be non-null.
	 */
	private List<WzryCzThzb> cz;
	/**
	 * Controls whether icon taps open the detail popup; it is checked on each bind.
	 */
	public boolean showDetail=false;

	public WZRYTHZBAdapter(Context context, List<WzryCzThzb> cz) {
		super();
		this.context = context;
		this.cz = cz;
	}
	
	public WZRYTHZBAdapter(Context context, List<WzryCzThzb> cz, boolean showDetail) {
		super();
		this.context = context;
		this.cz = cz;
		this.showDetail = showDetail;
	}
	
	@Override
	public int getCount() {
		return cz.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched once per bind. The click listeners below read the list again by position instead
		// of using this local.
		final WzryCzThzb wzryCzThzb=cz.get(position);
		Hodler hodler;
		// A new row gets its views looked up once; a recycled row takes the holder from its tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wzry_replace_item, null);
			hodler.tv1=(TextView) convertView.findViewById(R.id.adapter_build_wzry_cz_name1);
			hodler.iv1=(ImageView) convertView.findViewById(R.id.adapter_build_wzry_cz_img1);
			hodler.tv2=(TextView) convertView.findViewById(R.id.adapter_build_wzry_cz_name2);
			hodler.iv2=(ImageView) convertView.findViewById(R.id.adapter_build_wzry_cz_img2);
			hodler.textView=(TextView) convertView.findViewById(R.id.tv_th_reason);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		hodler.tv1.setText(wzryCzThzb.zb1.name);
		hodler.tv2.setText(wzryCzThzb.zb2.name);
		// A null or empty reason hides the reason view with GONE, so it takes no space. Otherwise
		// the view is shown and filled, which also restores rows recycled from a pair that had no
		// reason.
		if(TextUtils.isEmpty(wzryCzThzb.content)){
			hodler.textView.setVisibility(View.GONE);
		}else{
			hodler.textView.setVisibility(View.VISIBLE);
			hodler.textView.setText(wzryCzThzb.content);
		}
		
		// Each icon's tag remembers the URL last requested for it, so rebinding the same pair
		// skips reloading. The two icons are checked independently: if a recycled row's old pair
		// shared only its first item, only the second icon reloads.
		if(!wzryCzThzb.zb1.equip_icon_url.equals(hodler.iv1.getTag()))
		{
			MyImageLord.loadUrlImage(hodler.iv1,wzryCzThzb.zb1.equip_icon_url,R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		}
		if(!wzryCzThzb.zb2.equip_icon_url.equals(hodler.iv2.getTag()))
		{
			MyImageLord.loadUrlImage(hodler.iv2,wzryCzThzb.zb2.equip_icon_url,R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		}
		// Tags are set after the checks, so the next bind compares against this pair's URLs.
		hodler.iv1.setTag(wzryCzThzb.zb1.equip_icon_url);
		hodler.iv2.setTag(wzryCzThzb.zb2.equip_icon_url);
		if(showDetail){
			hodler.iv1.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// Resolves zb1 by id through the application at click time. A missing entry
					// yields the placeholder text for both name and description.
					Equip equip=MainApplication.getApplication().getEquip(cz.get(position).zb1.id);
					final String name=equip==null?"未知":equip.name;
					final String des=equip==null?"未知":equip.description;
					if(context instanceof TopicDetailActivity){
						((TopicDetailActivity)context).initPopuwindow( v,name,des);
					}else if(context instanceof TopicDetailActivity2){
						((TopicDetailActivity2)context).initPopuwindow(v,name,des);
					}
				}
			});
			
			hodler.iv2.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// Same lookup for the second item of the pair, so each icon opens its own
					// item's details.
					Equip equip=MainApplication.getApplication().getEquip(cz.get(position).zb2.id);
					final String name=equip==null?"未知":equip.name;
					final String des=equip==null?"未知":equip.description;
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

	class Hodler {
		TextView tv1;
		TextView tv2;
		ImageView iv1;
		ImageView iv2;
		TextView textView;
	}
}
