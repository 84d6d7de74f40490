/*
 * Shows heroes for HeroSelectActivity in a five-column grid of square, rounded icons, and handles
 * taps in one of two modes. Built from HeroType entries it acts as a catalog picker: a tap opens a
 * bottom sheet that either selects every hero in the tapped item's catalog or opens that catalog's
 * sub-catalogs. That sheet writes straight into the activity's listALL, catalogBeanList, confirm
 * button and selectCatalog fields. Built from Hero entries it returns the tapped hero's id as the
 * activity result and finishes. Each HeroType's select flag drives the overlay and name color in
 * getView.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.community.strategy.wzry.BuildWzryJdActivity;
import cn.ralretix.android.community.strategy.wzry.HeroSelectActivity;
import cn.ralretix.android.community.strategy.wzry.SelectCatalogActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelrotor.bean.CatalogBean;
import com.pelrotor.bean.Hero;
import com.pelrotor.bean.HeroType;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.view.GlideRoundImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	/**
	 * Set true only by the Hero constructor; it chooses return-a-hero mode over the catalog bottom
	 * sheet.
	 */
	private boolean dataType=false;
	private List<HeroType> list;
	private HeroSelectActivity context;
	private int tabIndex;
	String url="http://scimg.jb51.net/touxiang/201706/2017062322160075.jpg";
	private OnHeroClick onHeroClick;
	/**
	 * Side of each square icon in pixels, computed once per adapter.
	 */
	private int ImageWidht;


	/**
	 * Catalog mode keeps the list as given. The icon side splits the screen width, less 60dp, into
	 * five: if the screen is 1080px and 60dp is 180px, (1080 - 180) / 5 = 180px.
	 */
	public MyGridViewAdapter(List<HeroType> list, HeroSelectActivity context,int tabIndex) {
		this.dataType=false;
		this.list = list;
		this.context=context;
		this.tabIndex=tabIndex;
		glideRoundImage=new GlideRoundImage(context,10);
		ImageWidht=(DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context,60))/5;
	}

	/**
	 * Hero mode copies each Hero into a new HeroType holding only the icon URL, name and id.
	 * dataType is set true whatever the boolean argument is.
	 */
	public MyGridViewAdapter(boolean dataType,List<Hero> list, HeroSelectActivity context,int tabIndex) {
		this.dataType=true;
		this.list=new ArrayList<>();
		for (Hero hero:list
			 ) {
			HeroType heroType=new HeroType();
			heroType.setIcon_url(hero.hero_url);
			heroType.setName(hero.hero_name);
			heroType.setHero_id(hero.hero_id);
			this.list.add(heroType);
		}
		this.context=context;
		this.tabIndex=tabIndex;
		glideRoundImage=new GlideRoundImage(context,10);
		ImageWidht=(DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context,60))/5;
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
	GlideRoundImage glideRoundImage;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context,R.layout.hero_grid_item,null);

			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_hero_name);
			holder.iv_nul=(ImageView) convertView.findViewById(R.id.iv_hero_avatar);
			holder.imageRoot=convertView.findViewById(R.id.root);holder.cover=convertView.findViewById(R.id.rl_cover);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// The icon and the selection cover get the same square so the cover lies exactly over the
		// icon.
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(ImageWidht, ImageWidht);
		holder.iv_nul.setLayoutParams(para);
		holder.cover.setLayoutParams(para);
		// Both branches set visibility and color because recycled rows may carry the previous
		// item's state.
		if (list.get(position).isSelect()) {
			holder.cover.setVisibility(View.VISIBLE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.a2cb01));
		}else {
			holder.cover.setVisibility(View.GONE);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.tr_deep));
		}
        // Center-crop runs before the round-image transform; DiskCacheStrategy.ALL keeps both the
        // source and the transformed image on disk.
        Glide.with(context).load(list.get(position).getIcon_url())
                .transform(new BitmapTransformation[]{new CenterCrop(context), glideRoundImage}).diskCacheStrategy(DiskCacheStrategy.ALL)
				.crossFade().into(holder.iv_nul);
		holder.imageRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hero mode hands hero_id back through setResult and closes with the slide-down
				// animation. Catalog mode opens the sheet, offering the go-to option only when
				// catalog_total is above zero.
				if (dataType){
					Intent intent=new Intent(context,BuildWzryJdActivity.class);
					intent.putExtra("hero_id",list.get(position).getHero_id());
					context.setResult(Activity.RESULT_OK,intent);
					context.finish();
					context.overridePendingTransition(R.anim.no,R.anim.out_of_bottom);
				}else {
					if (list.get(position).getCatalog_total()<=0){showBottomDialog(position,false);
					}else
						showBottomDialog(position,true);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		private TextView tv_name;
		private ImageView iv_nul;
		private View imageRoot;
		private View cover;

	}
	/**
	 * When b is false, the go-to-catalog row and its divider are hidden. Making the sheet's
	 * container transparent is wrapped in try/catch, so a failing cast or null parent only prints
	 * a trace.
	 */
	private void showBottomDialog(final int index, boolean b) {
		final MyBottomSheetDialog dialog = new MyBottomSheetDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_options, null);
		dialog.setContentView(view);
		try {
			((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tvSelectCatalog = (TextView) view.findViewById(R.id.tv_select_catalog);
		TextView tvGotoCatalog = (TextView) view.findViewById(R.id.tv_goto_catalog);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvLine=(TextView)view.findViewById(R.id.tv_line);
		if (!b){
            tvGotoCatalog.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
		}
		tvSelectCatalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//listALL中只有与该item同目录的项选中（true），其余为false
				for (HeroType heroType:context.listALL) {
					// Every listALL entry needs a non-null catalog_id, since equals is called on
					// it.
					if (heroType.getCatalog_id().equals(  list.get(index).getCatalog_id())){
						heroType.setSelect(true);
					}else
						heroType.setSelect(false);
				}
				//在catalogBeanList中找到该item的目录，启用确认按钮并记录选中目录
				for (int i=0;i<context.catalogBeanList.size();i++){
					if (list.get(index).getCatalog_id().equals(context.catalogBeanList.get(i).getCatalog_id())){
						context.confirm.setTextColor(context.getResources().getColor(R.color.tr_red));
						context.confirm.setEnabled(true);
						context.selectCatalog=context.catalogBeanList.get(i);
					}
				}
				// Redraws the grid so the new cover overlays show.
				notifyDataSetChanged();
                dialog.dismiss();
			}
		});
		tvGotoCatalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going into a sub-catalog clears all selections and disables confirm.
				for (HeroType heroType:context.listALL) {
					heroType.setSelect(false);
				}
				notifyDataSetChanged();
				for (int i=0;i<context.catalogBeanList.size();i++){
					if (list.get(index).getCatalog_id().equals(context.catalogBeanList.get(i).getCatalog_id())){
						context.confirm.setTextColor(context.getResources().getColor(R.color.tr_dark));
						context.confirm.setEnabled(false);
						Intent intent=new Intent(context,SelectCatalogActivity.class);
						intent.putExtra("catalogBeanList",(Serializable) context.catalogBeanList.get(i).getSub_catalogs());
						// The path grows one level: a rootCatalog of 'A' and a catalog named 'B'
						// give 'A/B'.
						intent.putExtra("rootCatalog",context.rootCatalog+"/"+context.catalogBeanList.get(i).getName());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.in_from_right,R.anim.no);
					}
				}
                dialog.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dialog.dismiss();
			}
		});
		dialog.show();
	}
	public void setOnHeroClick(OnHeroClick onHeroClick) {
		this.onHeroClick = onHeroClick;
	}

	public interface OnHeroClick {

		void heroSelect(CatalogBean catalogBean);

		void heroClick(int position, int index);
	}
}
