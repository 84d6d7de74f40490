/*
 * Lists Effect entries as rows of name and value. Each value is formatted to two decimal places,
 * with its symbol in front and a trailing "%" when is_percent is set. setList only swaps the
 * backing reference and notifies nobody, so callers must call notifyDataSetChanged afterwards for
 * the list view to update.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Effect;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class BuildWzryMwEffectAdapter extends BaseAdapter {
	public List<Effect> list;
	private LayoutInflater inflater;
	private Activity context;
	private ImageLoader imageLoader;

	public BuildWzryMwEffectAdapter(Activity context, List<Effect> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Passing null makes the next getCount throw.
	 */
	public void setList(List<Effect> list)
	{
		this.list=list;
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
		Effect model = list.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_build_wzry_mw_effect, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_effect_name);
			holder.value = (TextView) convertView
					.findViewById(R.id.adapter_build_wzry_mw_effect_value);
			
			convertView.setTag(holder);
		}
		if (model != null) {
			
			holder.name.setText(model.atttribute);
			// Example: symbol "+", value 3.5 and is_percent true give "+3.50%", since the "0.00"
			// pattern pads to two decimals. DecimalFormat follows the default locale, so the
			// decimal separator may be a comma.
			holder.value.setText(model.symbol+doubleToString(model.value)+(model.is_percent?"%":"")+"");
		}
		return convertView;

	}
	/*
	 * double 转 string，保留两位小数
	 */
	public static String doubleToString(double num){
	    //使用0.00不足位补0，#.##仅保留有效位
	    return new DecimalFormat("0.00").format(num);
	}

	public interface OnAdapterChangeListener {
		void listRemove(int position);
	}

	private final class ViewHolder {
		TextView  name,value;
	}

	/**
	 * Null observers are skipped because the base Observable would throw IllegalArgumentException.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
