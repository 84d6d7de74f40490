/*
 * Binds a list of strings to single-text rows, keeping the TextView directly in each row's tag for
 * reuse. getItem returns the keyword string at that position.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import java.util.List;

/**
 * 搜索页的本地搜索历史，每行一个关键词。点击由ListView的OnItemClickListener处理。
 */
public class HotWordAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public HotWordAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView word;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, parent, false);
            word = (TextView) convertView.findViewById(R.id.tv_hot_word);
            // The TextView itself is the tag, since the row caches nothing else.
            convertView.setTag(word);
        } else {
            word = (TextView) convertView.getTag();
        }
        // Set on every bind so a recycled row shows its current keyword.
        word.setText(list.get(position));
        return convertView;
    }
}
