/*
 * Lists the catalogs of one WEEsoteric entry in a RecyclerView, each row showing a catalog's name,
 * its icon and a grid of heroes. The adapter keeps the entry and its title. Each ViewHodel finds
 * its views once in its constructor. update then restyles the row by position and gives the grid a
 * fresh CatalogHeroAdapter for that catalog. The first row also serves as a header carrying the
 * entry's title and description.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.weesoteric.Catalog;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.view.MyGridView;

public class WeEsotericDetailAdapter extends RecyclerView.Adapter {
	private Context context;
	private WEEsoteric weEsoteric;
	private String catalogTitle;
	private int ImageWidht;

	/**
	 * weEsoteric must be non-null here, because its title is read at once.
	 */
	public WeEsotericDetailAdapter(Context context, WEEsoteric weEsoteric) {
		this.context = context;
		this.weEsoteric = weEsoteric;
		catalogTitle= weEsoteric.getTitle();
		ImageWidht=(DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context, 68))/5;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_we_esoteric, parent, false);
		return new ViewHodel(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ViewHodel) holder).update(position, weEsoteric.getCatalogs().get(position));
	}

	@Override
	public int getItemCount() {
		// Zero rows when the entry, its catalog list or the list's contents are missing; otherwise
		// one row per catalog.
		return weEsoteric==null||weEsoteric.getCatalogs()==null||weEsoteric.getCatalogs().size()==0?0:weEsoteric.getCatalogs().size();
	}

	/**
	 * Holds one catalog row's views, looked up once when onCreateViewHolder creates the holder.
	 */
	class ViewHodel extends RecyclerView.ViewHolder {

		private View root;
		private TextView tvDesc;
		private TextView tvCatalogTitle;
		private TextView tvCatalogName;
		private ImageView ivCatalogIcon;
		private ImageView ivCatalogline;
		private ImageView ivCatalogNo1BgLine;
		private MyGridView heros;



		public ViewHodel(View itemView) {
			super(itemView);
			root=itemView.findViewById(R.id.root);
			tvDesc=(TextView)itemView.findViewById(R.id.tv_desc);
			tvCatalogTitle=(TextView)itemView.findViewById(R.id.tv_catalog_title);
			tvCatalogName=(TextView)itemView.findViewById(R.id.tv_catalog_name);
			ivCatalogIcon=(ImageView)itemView.findViewById(R.id.iv_catalog_icon);
			ivCatalogline=(ImageView)itemView.findViewById(R.id.iv_catalog_line);
			ivCatalogNo1BgLine=(ImageView)itemView.findViewById(R.id.iv_catalog_no1_line);
			heros=(MyGridView)itemView.findViewById(R.id.gv_catalog);


		}

		/**
		 * Sets every view on each call, covering both visibility branches, so a holder recycled
		 * from the first row loses its header styling.
		 */
		public void update(int pos, Catalog catalog) {

			tvCatalogTitle.setText(catalogTitle);
			tvDesc.setText(weEsoteric.getDesc());
			tvCatalogName.setText(catalog.getName());
			MyImageLord.loadUrlImage(ivCatalogIcon,catalog.getIcon_url(),R.drawable.noimage,R.drawable.noimage);
			// Position 0 shows the title and description, uses the deep background with a fixed
			// highlight text colour and the special first-row line. All other rows hide the header
			// and use a white background, deep text and the ordinary separator.
			if(pos==0){
				tvDesc.setVisibility(View.VISIBLE);
				tvCatalogTitle.setVisibility(View.VISIBLE);
				root.setBackgroundColor(context.getResources().getColor(R.color.tr_deep));
				tvCatalogName.setTextColor(Color.parseColor("#bc994f"));
				ivCatalogline.setVisibility(View.GONE);
				ivCatalogNo1BgLine.setVisibility(View.VISIBLE);
			}else {
				tvDesc.setVisibility(View.GONE);
				tvCatalogTitle.setVisibility(View.GONE);
				root.setBackgroundColor(context.getResources().getColor(R.color.white));
				tvCatalogName.setTextColor(context.getResources().getColor(R.color.tr_deep));
				ivCatalogline.setVisibility(View.VISIBLE);
				ivCatalogNo1BgLine.setVisibility(View.GONE);
			}
			int line=(catalog.getCatalogs().size()+5)/5;
			// A new CatalogHeroAdapter is built on every bind, given the catalog's heroes, the row
			// position and the entry id, so the grid always reflects the catalog at this position.
			heros.setAdapter(new CatalogHeroAdapter(context,catalog.getCatalogs(),pos,weEsoteric.getEsoteric_id()));
			heros.setVerticalScrollBarEnabled(false);
		}
	}



}
