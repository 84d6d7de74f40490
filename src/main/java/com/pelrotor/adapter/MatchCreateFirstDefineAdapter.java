/*
 * Binds EnrollDefine entries to rows showing each entry's remark and input values. Tapping a row
 * starts MatchCreateFirstDefineEditActivity for a result with request code
 * MatchCreateFirstDefineActivity.EDIT. The entry's remark, input_values and list position are
 * passed as "index", so the caller can write the edited entry back to the same slot.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchcreate.MatchCreateFirstDefineActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstDefineEditActivity;

import com.pelrotor.bean.EnrollDefine;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 报名定义Adapter
 */
public class MatchCreateFirstDefineAdapter extends BaseAdapter {
    /**
     * Held by reference and shared with callers through getAllList and addItem.
     */
    private List<EnrollDefine> list;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public MatchCreateFirstDefineAdapter(Activity context, List<EnrollDefine> list) {

        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EnrollDefine enrollDefine = list.get(position);

        ViewHolder holder = null;
        // A recycled row carries its holder in the tag. Only a new row is inflated and has its
        // views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_matchcreatefirstdefine, null);
            holder.remark = (TextView) convertView.findViewById(R.id.adapter_matchcreatefirstdefine_remark);
            holder.inputvalues = (TextView) convertView.findViewById(R.id.adapter_matchcreatefirstdefine_inputvalues);
            convertView.setTag(holder);
        }

        // A null entry leaves the row as it was, so a recycled view keeps its previous text and
        // click listener.
        if (enrollDefine != null) {
            holder.remark.setText(enrollDefine.remark);
            holder.inputvalues.setText(enrollDefine.input_values);
            // The listener is replaced on every bind so it captures this row's entry and position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick(v, context)) {
                        return;
                    }
                    Intent i = new Intent(context, MatchCreateFirstDefineEditActivity.class);
                    i.putExtra("remark", enrollDefine.remark);
                    i.putExtra("input_values", enrollDefine.input_values);
                    // index is the position at bind time. If the list changes without a
                    // notifyDataSetChanged call, it can point at a different entry when the result
                    // returns.
                    i.putExtra("index", position);
                    context.startActivityForResult(i, MatchCreateFirstDefineActivity.EDIT);
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            });
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView remark, inputvalues;
    }


    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged to show the new row.
     */
    public void addItem(EnrollDefine info) {
        this.list.add(info);
    }

    public List<EnrollDefine> getAllList() {
        return this.list;
    }

    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

    /**
     * Skips null observers, because the framework's observable throws IllegalArgumentException on
     * null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
