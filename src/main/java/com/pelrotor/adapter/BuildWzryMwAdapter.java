/*
 * Binds Rune entries to rows that show a name, an icon, up to three effect lines, a selected
 * count, and plus and minus buttons. Selection state is read directly from the owning
 * BuildWzryMwActivity: its runeList of chosen runes with counts, and its per-colour counters
 * redRuneCount, blueRuneCount and greenRuneCount. Plus and minus taps send the row position to two
 * separate Handlers, leaving the counting to the activity. The activity must update its state and
 * refresh the adapter before rows reflect a change.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.community.strategy.wzry.BuildWzryMwActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Effect;
import com.pelrotor.bean.Rune;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 符文
 */
public class BuildWzryMwAdapter extends BaseAdapter {
	public List<Rune> list;
	private LayoutInflater inflater;
	/**
	 * Typed as the concrete activity because getView reads its runeList and colour counters.
	 */
	private BuildWzryMwActivity context;
	/**
	 * jiahandler receives what = position when plus is tapped; jianhandler does the same for
	 * minus.
	 */
	private Handler jiahandler;
	private Handler jianhandler;
	private ImageLoader imageLoader;

	public BuildWzryMwAdapter(BuildWzryMwActivity context, List<Rune> list,
			Handler jiahandler,Handler jianhandler) {
		this.list = list;
		this.context = context;
		this.jiahandler = jiahandler;
		this.jianhandler=jianhandler;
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
		Rune model = list.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_build_wzry_mw, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_name);
			holder.img = (ImageView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_ico);
			holder.jia = (ImageView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_jia);
			holder.jian = (ImageView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_jian);
			
			holder.effect1=convertView.findViewById(R.id.adapter_build_wzry_mw_property1);
			holder.effect1_name=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property1_name);
			holder.effect1_value=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property1_value);
			
			holder.effect2=convertView.findViewById(R.id.adapter_build_wzry_mw_property2);
			holder.effect2_name=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property2_name);
			holder.effect2_value=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property2_value);
			holder.effect3=convertView.findViewById(R.id.adapter_build_wzry_mw_property3);
			holder.effect3_name=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property3_name);
			holder.effect3_value=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_property3_value);
			
			holder.count=(TextView) convertView.findViewById(R.id.adapter_build_wzry_mw_count);
			convertView.setTag(holder);
		}
		// For a null entry nothing is rebound, so a recycled row keeps its old content and
		// listeners.
		if (model != null) {
			holder.name.setText(model.name);

		// Glide.with(activity) ties the load to the activity's lifecycle. Loading into a recycled
		// ImageView replaces any earlier request on it.
		Glide.with(context).load(model.runes_icon_url).into(holder.img);
			// The minus icon is reset to gray first, so a recycled row does not keep a red minus
			// from another rune.
			holder.jian .setImageResource(R.drawable.ico_mw_jian_gray);
			
			///显示选择个数
			holder.count.setText("x0");
			holder.count.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
			// The count defaults to gray "x0". The scan then matches runeList by id: a chosen
			// entry with count 3 shows "x3" in red with a red minus, while a matching entry with
			// count 0 shows "x0" and stays gray. model.id must be non-null here, or equals throws.
			if(context.runeList!=null&&context.runeList.size()>0)
			{
				for (int i = 0; i < context.runeList.size(); i++) {
					if(model.id.equals(context.runeList.get(i).id))
					{
						holder.count.setText("x"+context.runeList.get(i).count);
						if(context.runeList.get(i).count>0)
						{
							holder.count.setTextColor(convertView.getResources().getColor(R.color.tr_red));
							holder.jian.setImageResource(R.drawable.ico_mw_jian_red);
						}
					}
					
				}
			}
			
			
			//+号至少是有空余的符文
			if(context.redRuneCount<10&&"红色".equals(model.categorys))
			{
				// The plus button is red only when the rune's category string matches a colour
				// whose counter is below 10. For example, with redRuneCount at 10, every red rune
				// gets a gray plus. A category matching none of the three colour strings always
				// gets gray.
				holder.jia.setImageResource(R.drawable.ico_mw_jia_red);
			}else if(context.blueRuneCount<10&&"蓝色".equals(model.categorys))
			{
				holder.jia.setImageResource(R.drawable.ico_mw_jia_red);
			}else if(context.greenRuneCount<10&&"绿色".equals(model.categorys))
			{
				holder.jia.setImageResource(R.drawable.ico_mw_jia_red);
			}else{
				holder.jia.setImageResource(R.drawable.ico_mw_jia_gray);
			}

			///显示effect
			holder.effect1.setVisibility(View.INVISIBLE);
			holder.effect2.setVisibility(View.INVISIBLE);
			holder.effect3.setVisibility(View.INVISIBLE);
			// All three slots were hidden just above, so a recycled row keeps no stale effects,
			// and a null effects list leaves them hidden.
			if(model.effects!=null)
			 {
			 	// At most three slots are filled. With two effects, slots 1 and 2 show and slot 3
			 	// stays hidden; effects past the third are not shown. Each value is the symbol,
			 	// then the value, then "%" when is_percent is set.
			 	for (int i = 0; i < 3; i++) {
					if(i<model.effects.size())
					{
						Effect effect=model.effects.get(i);
						if(i==0)
						{
							holder.effect1.setVisibility(View.VISIBLE);
							holder.effect1_name.setText(effect.atttribute);
							holder.effect1_value.setText(effect.symbol+effect.value+(effect.is_percent?"%":"")+"");
						}else if(i==1)
						{
							holder.effect2.setVisibility(View.VISIBLE);
							holder.effect2_name.setText(effect.atttribute);
							holder.effect2_value.setText(effect.symbol+effect.value+(effect.is_percent?"%":"")+"");
						}else if(i==2)
						{
							holder.effect3.setVisibility(View.VISIBLE);
							holder.effect3_name.setText(effect.atttribute);
							holder.effect3_value.setText(effect.symbol+effect.value+(effect.is_percent?"%":"")+"");
						}
					}else{
						if(i==0)
						{
							holder.effect1.setVisibility(View.INVISIBLE);
						}else if(i==1)
						{
							holder.effect2.setVisibility(View.INVISIBLE);
						}else if(i==2)
						{
							holder.effect3.setVisibility(View.INVISIBLE);
						}
					}
				}
			 }
			
			// Both listeners are reset on every bind, so each captures the position of the row
			// currently shown.
			holder.jia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jiahandler.sendEmptyMessage(position);
				}
			});
			holder.jian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jianhandler.sendEmptyMessage(position);
				}
			});
			
		}
		return convertView;

	}

	public interface OnAdapterChangeListener {
		void listRemove(int position);
	}

	private final class ViewHolder {
		ImageView img;
		ImageView jia;
		ImageView jian;
		TextView name,count;
		
		View		   effect1,effect2,effect3;
		TextView effect1_name,effect2_name,effect3_name;
		TextView effect1_value,effect2_value,effect3_value;
	}

	/**
	 * Null observers are skipped because the base Observable throws on null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
