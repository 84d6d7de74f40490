/*
 * Binds Skill objects to grid cells, loading each skill_url into the icon through MyImageLord and
 * showing skill_name. Cells are recycled with a ViewHolder stored in the view tag, and the list
 * passed in is used as is.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Skill;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * 召唤师技能选择格子：技能图标加名称。点击由GridView的OnItemClickListener处理。
 */
public class BuildWzryZhsjnAdapter extends BaseAdapter {
    private List<Skill> list;
    private LayoutInflater inflater;
    private Activity context;

    public BuildWzryZhsjnAdapter(Activity context, List<Skill> list) {
        this.context = context;
        this.list = list;
        // The inflater is taken once from the activity for all cells.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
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
        ViewHolder holder;
        // Inflates only when no view is recycled; the new holder is then kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_build_wzry_zhsjn, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_build_wzry_zhsjn_img);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_build_wzry_zhsjn_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Skill skill = list.get(position);
        if (skill != null) {
            // Passes the color_f1f1f3 drawable in both drawable arguments of loadUrlImage.
            MyImageLord.loadUrlImage(holder.img, skill.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
            holder.name.setText(skill.skill_name);
        }
        return convertView;
    }

    /**
     * Caches the icon and name views so each rebind avoids lookups.
     */
    private final class ViewHolder {
        ImageView img;
        TextView name;
    }
}
