/*
 * Shows one image per URL string in the list, loading it through MyImageLord with the noimage
 * drawable in both drawable arguments. Rows are reused by keeping the ImageView in the tag.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralretix.android.R;

import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * 图片加载测试页的列表：每行按url加载一张网络图片。
 */
public class ImgTestAdapter extends BaseAdapter {
    private Activity context;
    private List<String> list;

    public ImgTestAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img_test, parent, false);
            img = (ImageView) convertView.findViewById(R.id.iv_img_test);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // Runs on every bind, so a recycled row starts a new load for its current URL.
        MyImageLord.loadUrlImage(img, list.get(position), R.drawable.noimage, R.drawable.noimage);
        return convertView;
    }
}
