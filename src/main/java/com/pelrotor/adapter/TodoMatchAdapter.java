package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailActivity;
import cn.ralretix.android.matchmenu.TodoActivity;

import com.pelrotor.bean.UnsubmitMatch;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TodoMatchAdapter extends BaseAdapter {
    /**
     * Shared with the caller through getAllList and addItem; changes show after
     * notifyDataSetChanged.
     */
    private List<UnsubmitMatch> list;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public TodoMatchAdapter(Activity c, List<UnsubmitMatch> items) {
        list = items;
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UnsubmitMatch unsubmitMatch = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a new row needs inflating and view lookups; a recycled row already carries its
        // holder as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_todo_matchs, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.adapter_todo_match_img);
            holder.count = (TextView) convertView.findViewById(R.id.adapter_todo_match_count);
            holder.match_name = (TextView) convertView.findViewById(R.id.adapter_todo_match_matchname);
            convertView.setTag(holder);
        }

        // A null entry leaves the row unbound and without a fresh click listener.
        if (unsubmitMatch != null) {
            MyImageLord.loadUrlGameImage(holder.imageView, unsubmitMatch.match_icon_url);
            // Concatenating with "" turns count into text before it reaches setText.
            holder.count.setText(unsubmitMatch.count + "");
            holder.match_name.setText(unsubmitMatch.match_name);

            // Set on the whole row on every bind so the click always refers to this position's
            // entry after recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickUtil flags as a fast double click does nothing.
                    if(!ClickUtil.isFastDoubleClick(v,context)){
                        HttpMethodUtils.tracking("matchManage", "", "todoView", TodoActivity.random);
                        Intent intent=new Intent(context,MatchDetailActivity.class);
                        intent.putExtra("match_id",unsubmitMatch.match_id);
                        // Besides the match id, the detail screen receives "pose" set to 2.
                        intent.putExtra("pose",2);
                        context.startActivityForResult(intent,TodoActivity.UNSUBMIT);
                    }
                }
            });
        }
        return convertView;
    }

    public void addItem(UnsubmitMatch info) {
        // Adds to the shared list without notifying; call notifyDataSetChanged to show the new
        // row.
        list.add(info);
    }

    public List<UnsubmitMatch> getAllList() {
        return list;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped since the base class's observable throws on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private final class ViewHolder {
        private ImageView imageView;
        private TextView match_name;
        private TextView count;
    }

    public interface OnAdapterChangeListener {
        void listRemove(int position);
    }
}
