/*
 * Shows the chosen games as a row of thumbnails, one ImageView per Game, each loaded from
 * thumbnail_url with MyImageLord.loadUrlGameImage.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Game;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * 注册页已选游戏的小图标横排，每个36dp宽(RegisterActivity按此计算横排宽度)。
 */
public class RegisterChooseGameAdapter extends BaseAdapter {
    private Activity context;
    private List<Game> list;

    public RegisterChooseGameAdapter(Activity context, List<Game> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty row.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_register_choose_game, parent, false);
            img = (ImageView) convertView.findViewById(R.id.register_choose_game_img);
            // With a single view per cell, the ImageView itself serves as the tag.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // The entry is used without a null check; the adapter reads the caller's list directly
        // rather than a copy.
        MyImageLord.loadUrlGameImage(img, list.get(position).thumbnail_url);
        return convertView;
    }
}
