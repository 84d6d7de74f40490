/*
 * Lays out one avatar per EnrollShow entry using the item_match_detailed_enroll layout, with each
 * avatar_url loaded through MyImageLord.loadUrlTouxiangImage.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralretix.android.R;

import com.pelrotor.bean.EnrollShow;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * 赛事详情里报名者头像的横排。
 */
public class MatchDetailedEnrollAdapter extends BaseAdapter {
    private Activity context;
    private List<EnrollShow> list;

    public MatchDetailedEnrollAdapter(Activity context, List<EnrollShow> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero items; the other methods assume a list is present.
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
        ImageView avatar;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_detailed_enroll, parent, false);
            avatar = (ImageView) convertView.findViewById(R.id.iv_detailed_enroll_avatar);
            // The single ImageView is kept as the view tag, so a recycled view needs no
            // findViewById lookup.
            convertView.setTag(avatar);
        } else {
            avatar = (ImageView) convertView.getTag();
        }
        EnrollShow enrollShow = list.get(position);
        // Null entries are passed over without starting a load.
        if (enrollShow != null) {
            MyImageLord.loadUrlTouxiangImage(avatar, enrollShow.avatar_url);
        }
        return convertView;
    }
}
