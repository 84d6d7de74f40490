/*
 * Binds one page of Equip objects to grid cells. Each cell shows the icon loaded from
 * equip_icon_url through MyImageLord, plus the equip name. Cells are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Equip;
import com.pelrotor.imagelord.MyImageLord;

import java.util.List;

/**
 * 装备选择弹出层里一页的装备格子(每页最多18个)：图标加名称。
 * 点击由GridView的OnItemClickListener把页内位置发给handler，本类不再另设点击。
 */
public class BuildWzryCzZbchooseAdapter extends BaseAdapter {
    private List<Equip> list;
    private LayoutInflater inflater;
    private Activity context;
    private Handler handler;

    public BuildWzryCzZbchooseAdapter(Activity context, List<Equip> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        // The inflater is taken once from the activity and reused for every new cell.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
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
        // Inflates only when no recycled view is offered; otherwise the holder stored in the tag
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_build_wzry_cz_zbchoose, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_build_wzry_cz_zbchoose_img);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_build_wzry_cz_zbchoose_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Equip equip = list.get(position);
        if (equip != null) {
            // Resets a recycled cell to the color_f1f1f3 drawable first, so the previous equip's
            // icon is not shown while the new one loads.
            holder.img.setImageResource(R.drawable.color_f1f1f3);
            MyImageLord.loadUrlNoCheckImage(holder.img, equip.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
            // Name is set on every bind because recycled cells keep their old text otherwise.
            holder.name.setText(equip.name);
        }
        return convertView;
    }

    /**
     * Caches the two child views so recycled cells skip findViewById.
     */
    private final class ViewHolder {
        ImageView img;
        TextView name;
    }
}
