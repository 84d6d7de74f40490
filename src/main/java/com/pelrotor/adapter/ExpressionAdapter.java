/*
 * Turns a list of expression image paths into grid cells. The DELETE marker gets a fixed icon
 * resource, and every other entry is decoded from its file on each bind, with no bitmap cache.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralretix.android.R;

import java.util.List;

/**
 * 表情面板一页的格子。list里是表情图片的本地路径，"ffff"是每页最后的删除键。
 */
public class ExpressionAdapter extends BaseAdapter {
    /**
     * 删除键的标记，与调用方的判断一致
     */
    private static final String DELETE = "ffff";

    private Context context;
    private List<String> list;

    public ExpressionAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ImageView img;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expression, parent, false);
            img = (ImageView) convertView.findViewById(R.id.iv_expression);
            // The tag holds the ImageView itself, since the cell has no other child to cache.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        String path = list.get(position);
        // equals is called on the constant, so a null path is not taken as the delete key.
        if (DELETE.equals(path)) {
            img.setImageResource(R.drawable.icon_biaoqing_delete);
        } else {
            // 表情文件很小，直接解码；文件缺失时解码为null，格子留空
            img.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        return convertView;
    }
}
