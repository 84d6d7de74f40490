/*
 * Renders a hero's skill upgrade order as a chain of icons labelled by level, reusing the same
 * cell layout as the equipment chain. getView caches views in a tag-stored holder, hides the end
 * connectors, loads each skill icon and labels the cell by its position. When showDetail is set,
 * it also opens the hosting activity's popup with the skill's name and description, looked up for
 * heroId.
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

import com.pelrotor.bean.Skill;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;

import java.util.List;

public class WZRYXXJDAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Skills in upgrade order; null gives zero rows.
	 */
	public List<Skill> jd;
	public boolean showDetail=false;
	/**
	 * Hero whose skills are looked up on click. Only the four-argument constructor sets it; with
	 * the two-argument constructor it stays null.
	 */
	public String heroId;

	public WZRYXXJDAdapter(Context context, List<Skill> jd) {
		super();
		this.context = context;
		this.jd = jd;
	}

	public WZRYXXJDAdapter(Context context, List<Skill> jd, boolean showDetail,String heroId) {
		super();
		this.context = context;
		this.jd = jd;
		this.showDetail = showDetail;
		this.heroId=heroId;
	}

	@Override
	public int getCount() {
		return jd != null ? jd.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jd.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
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
		// The end connectors are hidden with INVISIBLE so cells keep equal width. The first cell
		// loses its left line and the last cell its right line; with one skill, both lines are
		// hidden.
		if (position == 0) {
			hodler.line_left.setVisibility(View.INVISIBLE);
		} else {
			hodler.line_left.setVisibility(View.VISIBLE);
		}
		if (position == jd.size() - 1) {
			hodler.line_right.setVisibility(View.INVISIBLE);
		} else {
			hodler.line_right.setVisibility(View.VISIBLE);
		}
		// The tag stores the skill icon URL last requested, so rebinding the same skill skips the
		// reload. skill_url must be non-null because equals is called on it.
		if(!jd.get(position).skill_url.equals(hodler.img.getTag())){
			MyImageLord.loadUrlImage(hodler.img, jd
					.get(position).skill_url,R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		}
		
		hodler.img.setTag(jd.get(position).skill_url);
		// The label comes from the position, not from the skill: position 0 reads "lv.1" and
		// position 4 reads "lv.5".
		hodler.name.setText("lv." + (position + 1));
		if(showDetail){
			hodler.img.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// Looks the skill up by heroId and skill_id at click time. A miss yields the
					// placeholder text for both fields.
					Skill skill=MainApplication.getApplication().getHeroSkill(heroId,jd.get(position).skill_id);
					final String name=skill==null?"未知":skill.skill_name;
					final String des=skill==null?"未知":skill.description;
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
