/*
 * Shows match groups as selectable tabs and reports the chosen group to a Handler. getView styles
 * each row from the group's isChoose flag and search_count, and decides for each row whether a tap
 * may select it. A selecting tap clears isChoose on the other groups, sets it on the tapped one,
 * redraws the list and sends a message whose obj is a JSON string. The vs_search_count given to
 * the constructor decides whether groups without search hits can be chosen.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.VsGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事详情对阵分组适配器
 */
public class MatchDetailVsRoundAdapter extends BaseAdapter {

	// 集合对象
	private List<VsGroup> list;
	// 布局填充
	private LayoutInflater inflater;
	// 上下文对象
	private Activity context;
	// 图片加载器
	private ImageLoader imageLoader;
	// 搜索条数
	private int vs_search_count;
	// handle对象
	private Handler handler;

	public interface OnAdapterChangeListener {
		public void listRemove(int index);
	}

	/**
	 * 新建数据行类
	 * 
	 */
	private final class ViewHolder {
		/** 背景 */
		View bg; 
		/** 红点*/
		View redpoint;
		/** 名字*/
		TextView name;
		/** 下划线*/
		View line;
	}

	/**
	 * vs_search_count is fixed here and has no setter, so a different count needs a new adapter.
	 */
	public MatchDetailVsRoundAdapter(Activity context, List<VsGroup> list, Handler handler, int vs_search_count) {
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.vs_search_count = vs_search_count;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder = null;
		final VsGroup vsRound = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vs_round, null);
			holder.bg = convertView.findViewById(R.id.vs_round_bg);
			holder.redpoint = convertView.findViewById(R.id.vs_round_point);
			holder.name = (TextView) convertView.findViewById(R.id.vs_round_name);
			holder.line = convertView.findViewById(R.id.vs_round_line);
			convertView.setTag(holder);
		}
		//若有内容
		if (vsRound != null) {
			holder.name.setText(vsRound.name);
			//根据是否选中进行相应的变换
			if(vsRound.isChoose){
				// The chosen group is drawn with the underline shown, a bold name and a white
				// background; unchosen groups hide the underline and use the f1f1f3 color.
				holder.line.setVisibility(View.VISIBLE);
				holder.name.setTypeface(null, Typeface.BOLD);
				holder.bg.setBackgroundColor(convertView.getResources().getColor(R.color.white));
			}else{
				holder.line.setVisibility(View.GONE);
				holder.name.setTypeface(null, Typeface.NORMAL);
				holder.bg.setBackgroundColor(convertView.getResources().getColor(R.color.f1f1f3));
			}
			//是否有搜索总数
			if(vsRound.search_count > 0){
				// The red point marks groups with at least one search hit.
				holder.redpoint.setVisibility(View.VISIBLE);
			}else{
				holder.redpoint.setVisibility(View.GONE);
			}
			
			//点击
			if(vs_search_count > 0 && vsRound.search_count <= 0){
				// When a search is active, groups with no hits get a listener that does nothing,
				// so they cannot be chosen. For example, with vs_search_count 5, a group with
				// search_count 0 ignores taps while one with search_count 2 stays selectable. With
				// vs_search_count 0, every group is selectable.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}else{
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the group that is already chosen does nothing, so no repeat
						// message is sent.
						if(!vsRound.isChoose){
							// For example, with three groups and a tap on position 2, the flags
							// become false, false, true.
							for(int i=0; i<list.size(); i++){
								if(i == position){
									list.get(i).isChoose = true;
								}else{
									list.get(i).isChoose = false;
								}
							}
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("group_id", vsRound.id);
								jsonObject.put("group_name", vsRound.name);
								jsonObject.put("index", position);
								// Redraws with the new flags before the message goes out. If
								// building the JSON throws, the flags stay changed but neither the
								// redraw nor the message happens.
								notifyDataSetChanged();
								// The message has what 0 and carries the group_id, group_name and
								// index as a JSON string, which the Handler must parse back.
								Message message = Message
										.obtain(handler, 0, jsonObject.toString());
								message.sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
		
		return convertView;
	}

	/**
	 * 向集合中添加元素
	 */
	public void addItem(VsGroup info) {
		this.list.add(info);
	}

	/**
	 * 返回集合对象
	 */
	public List<VsGroup> getAllList() {
		return list;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
