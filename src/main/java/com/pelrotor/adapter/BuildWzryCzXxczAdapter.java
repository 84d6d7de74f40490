/*
 * Binds Equip items to a chain of cells. Each cell has an icon, a name, and left and right
 * connector views. Position 0 hides its left connector and position 35 hides its right one.
 * Selection works through the public choose index and a Handler, as in the other build adapters: a
 * tapped icon sends what = position, and the highlight changes only after the owner updates choose
 * and refreshes.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Equip;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuildWzryCzXxczAdapter extends BaseAdapter {
	private List<Equip> list;
	/**
	 * Highlighted index; out-of-range values highlight nothing.
	 */
	public int choose;
	private LayoutInflater inflater;
	private Activity context;
	private Handler handler;
	private ImageLoader imageLoader;

	public BuildWzryCzXxczAdapter(Activity context, List<Equip>list, int choose,Handler handler) {
		this.list = list;
		this.context = context;
		this.choose = choose;
		this.handler=handler;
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
		Equip model = list.get(position);
		ViewHolder holder;
		// The holder is created here and filled after inflation; a recycled view brings its own
		// holder back through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.adapter_build_wzry_xxcz, null);
			holder.sanjiao = convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_sanjiao);
			holder.lineleft = convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_line1);
			holder.lineright = convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_line2);
			holder.img = (CircleImageView) convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_xxcz_name);
			convertView.setTag(holder);
		}
		// A null entry is left unbound, so a recycled view keeps what it showed before.
		if (model != null) {
		// Filled slots load the icon through MyImageLord with the same drawable for both resource
		// arguments and show the item name. Empty slots show the placeholder colour and a blank
		// name.
		if(model.isEmpty)
		{
			holder.img.setImageResource(R.drawable.color_f1f1f3);
			holder.name.setText("");
			
		}else{
			MyImageLord.loadUrlImage(holder.img,model.equip_icon_url, R.drawable.color_f1f1f3,R.drawable.color_f1f1f3);
		    holder.name.setText(model.name);
		}
			// For example, with choose = 4, only position 4 shows the marker and red border. All
			// other positions are reset, which matters for recycled views.
			if (choose ==position) {
				holder.sanjiao.setVisibility(View.VISIBLE);
				holder.img.setBorderColor(convertView.getResources().getColor(R.color.tr_red));
			} else {
				holder.sanjiao.setVisibility(View.INVISIBLE);
				holder.img.setBorderColor(convertView.getResources().getColor(R.color.transparent));
			}
			// 第 35 项不显示右侧连线，第 0 项不显示左侧连线
			if(position==35)
			{
				// Both branches set visibility explicitly, because a recycled view may come from
				// position 0 or 35 with a connector already hidden.
				holder.lineright.setVisibility(View.GONE);
			}else{
				holder.lineright.setVisibility(View.VISIBLE);
			}
			if(position==0)
			{
				holder.lineleft.setVisibility(View.GONE);
			}else{
				holder.lineleft.setVisibility(View.VISIBLE);
			}
			// Rebound on every bind, so the captured position always matches the cell shown.
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(position);
				}
			});
		}
		return convertView;
	}

	private final class ViewHolder {
		View sanjiao,lineleft,lineright;
		CircleImageView img;
		TextView name;
	}

	/**
	 * Skips null so the base Observable does not throw IllegalArgumentException.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}


	public interface OnAdapterChangeListener {
		void listRemove(int position);
	}
}
