/*
 * Shows each custom format entry as a title/content row and opens an edit screen when a row is
 * tapped. getView fills a new or recycled row through its ViewHolder. It then attaches a click
 * handler that sends the entry's title, content and list position to
 * MatchCreateSecondDefineEditActivity through startActivityForResult. The list is shared by
 * reference with the caller, so addItem and getAllList act on that same list.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchcreate.MatchCreateSecondDefineActivity;
import cn.ralretix.android.matchcreate.MatchCreateSecondDefineEditActivity;

import com.pelrotor.bean.FormatDefine;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 创建赛事自定义信息适配器
 */
public class MatchCreateSecondDefineAdapter extends BaseAdapter {

	private List<FormatDefine> list;// 集合对象
	private LayoutInflater inflater;//布局填充
	private ImageLoader imageLoader;// 图片加载器
	/**
	 * Kept as an Activity rather than a plain Context because the row click needs
	 * startActivityForResult and overridePendingTransition.
	 */
	private Activity context;
	
	//构造方法
	public MatchCreateSecondDefineAdapter(Activity context, List<FormatDefine> list) {
		this.list = list;
		this.context = context;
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
		// A recycled row already carries its holder in its tag, set when it was first inflated; a
		// new row gets a fresh holder that is filled below.
		ViewHolder holder = null;
		final FormatDefine formatDefine = list.get(position);
		if(convertView == null){
			holder = new ViewHolder();
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_matchcreateseconddefine, null);
			holder.title = (TextView)convertView.findViewById(R.id.adapter_matchcreateseconddefine_title);
			holder.content = (TextView)convertView.findViewById(R.id.adapter_matchcreateseconddefine_content);
			
			convertView.setTag(holder);
		}
		if (formatDefine != null) {
			holder.title.setText(formatDefine.title);
			holder.content.setText(formatDefine.content);
			
			// The listener is replaced on every bind so it captures this row's current position
			// and entry, not those from the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!ClickUtil.isFastDoubleClick(v, context)){
						Intent intent = new Intent(context, MatchCreateSecondDefineEditActivity.class);
						
						intent.putExtra("title", formatDefine.title);
						intent.putExtra("content", formatDefine.content);
						// The position goes out as "index" so the returned edit can be matched to
						// this entry; the result comes back under request code
						// MatchCreateSecondDefineActivity.EDIT.
						intent.putExtra("index", position);
						context.startActivityForResult(intent, MatchCreateSecondDefineActivity.EDIT);
						context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 向集合中添加元素
	 */
	public void addItem(FormatDefine info) {
		// Appends without notifying observers, so the caller must call notifyDataSetChanged to
		// redraw.
		this.list.add(info);
	}

	/**
	 * 返回集合对象
	 * 
	 */
	public List<FormatDefine> getAllList() {
		return list;
	}

	public interface OnAdapterChangeListener {
		public void listRemove(int index);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 内部类,提供一种视图数据
	 * 
	 */
	private final class ViewHolder {
		/** 标题 */
		TextView title;
		/** 内容 */
		TextView content;
	}
}
