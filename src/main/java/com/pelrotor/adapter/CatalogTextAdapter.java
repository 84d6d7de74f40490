/*
 * Shows a list of CatalogBean names. Each bind reads the bean's isSelect flag and its sub_catalogs
 * list, so selecting a catalog or adding children shows after notifyDataSetChanged. Rows are
 * recycled through a ViewHolder in the tag.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.CatalogBean;

import java.util.List;

/**
 * 选择目录页的文字列表。选中的目录(isSelect)名称标红并显示对勾；有子目录的显示箭头。
 */
public class CatalogTextAdapter extends BaseAdapter {
    private Activity context;
    private List<CatalogBean> list;

    public CatalogTextAdapter(Activity context, List<CatalogBean> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog_text, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_catalog_name);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_catalog_select);
            // Kept as a plain View because only its visibility is changed.
            holder.next = convertView.findViewById(R.id.iv_catalog_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CatalogBean bean = list.get(position);
        holder.name.setText(bean.getName());
        // Both branches set the color and the check mark because recycled rows keep their last
        // state. Without the else branch, an unselected row reusing a selected one would stay red.
        if (bean.isSelect()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.tr_red));
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.tr_black));
            holder.select.setVisibility(View.GONE);
        }
        // A null or empty sub_catalogs list hides the arrow; one child or more shows it.
        if (bean.getSub_catalogs() != null && bean.getSub_catalogs().size() > 0) {
            holder.next.setVisibility(View.VISIBLE);
        } else {
            holder.next.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView name;
        ImageView select;
        View next;
    }
}
