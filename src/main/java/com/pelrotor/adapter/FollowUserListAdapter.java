/*
 * Lets a ListView reuse UserCenterDynamicAdapter, a RecyclerView adapter. getView asks it to
 * create a holder once per new row and to bind every position. A data observer relays the inner
 * adapter's full refresh to this ListView. Both adapters hold the same list object.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelrotor.adapter.usercenter.UserCenterDynamicAdapter;
import com.pelrotor.bean.Inline;

import java.util.List;

/**
 * 社区"关注"页的动态列表(ListView)。每行与用户中心动态(UserCenterDynamicAdapter)一样，
 * 行的创建与绑定交给它；它内部点赞后的刷新也转给本列表。
 */
public class FollowUserListAdapter extends BaseAdapter {
    private List<Inline> list;
    private UserCenterDynamicAdapter dynamicAdapter;

    public FollowUserListAdapter(Activity context, List<Inline> list) {
        this.list = list;
        dynamicAdapter = new UserCenterDynamicAdapter(list, context, 0);
        // Only onChanged is forwarded, so item-range notifications from the inner adapter do not
        // refresh the ListView.
        dynamicAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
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
        RecyclerView.ViewHolder holder;
        if (convertView == null) {
            // Always uses view type 0, so every row gets the same kind of holder.
            holder = dynamicAdapter.onCreateViewHolder(parent, 0);
            convertView = holder.itemView;
            // The RecyclerView holder is kept in the tag, so a recycled row is rebound without
            // being created again.
            convertView.setTag(holder);
        } else {
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        dynamicAdapter.onBindViewHolder(holder, position);
        return convertView;
    }
}
