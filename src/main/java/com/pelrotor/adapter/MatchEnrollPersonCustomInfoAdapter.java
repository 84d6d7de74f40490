/*
 * Lists custom enrollment fields, each a title with an editable value, and writes every edit
 * straight back into the shared list. getView binds a row's title, hint and stored value, and tags
 * its EditText with the current position. The single MyTextWatcher attached when a row is inflated
 * reads that tag on every change, so typing in a recycled row updates whichever item the row now
 * shows. When onlylook is true at construction, every field is disabled.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.MatchEnrollPersonDefine;

import java.util.List;

/**
 * 报名定义适配器
 */
public class MatchEnrollPersonCustomInfoAdapter extends BaseAdapter {
	private Context context;
	private List<MatchEnrollPersonDefine> datas;

	private boolean onlylook=false;
	class ViewHodler {
		TextView tvTitle;
		EditText edContent;
	}

	/**
	 * 初始化方法
	 */
	public MatchEnrollPersonCustomInfoAdapter(Context context, List<MatchEnrollPersonDefine> datas,boolean onlylook) {
		this.context = context;
		this.datas = datas;
		this.onlylook=onlylook;
	}

	class MyTextWatcher implements TextWatcher {
		EditText editText;

		public MyTextWatcher(EditText editText) {
			this.editText = editText;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the position from the tag instead of storing it, because the same EditText is
			// rebound to other positions as rows are recycled.
			int mTouchItemPosition = (Integer) editText.getTag();
			MatchEnrollPersonDefine bean = datas.get(mTouchItemPosition);
			bean.value = (s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 条目个数
	 */
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * 获取条目
	 */
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_person_custom_info_item, parent, false);
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_person_info_title); // 标题
			hodler.edContent = (EditText) convertView.findViewById(R.id.ed_person_info_content);
			// The watcher is added only on inflation, so a recycled row never collects a second
			// one.
			hodler.edContent.addTextChangedListener(new MyTextWatcher(hodler.edContent));
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		if(onlylook){
			hodler.edContent.setEnabled(false);
		}else{
			hodler.edContent.setEnabled(true);
		}
		// The tag must be set before the text below changes: setText and clear fire onTextChanged,
		// which writes into the item at the tag's position, here the value that item already
		// holds.
		hodler.edContent.setTag(position);
		
		hodler.tvTitle.setText(datas.get(position).remark);
		hodler.edContent.setHint(datas.get(position).input_value + "");

		if (!TextUtils.isEmpty(datas.get(position).value)) {
			hodler.edContent.setText(datas.get(position).value);
			// Places the cursor after the last character of the restored value.
			hodler.edContent.setSelection(datas.get(position).value.length());
		} else {
			// An empty value clears text left over from the row's earlier use, and the watcher
			// then stores an empty string in this item.
			hodler.edContent.getEditableText().clear();
		}
		return convertView;
	}

}
