/*
 * Shows a fixed array of strings as a single-choice list, with choose holding the selected index.
 * The selected row shows its ico view, and a tap on another row moves the selection, redraws the
 * list and reports the new index to the owner through the Handler given to the constructor.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ItemAdapter extends BaseAdapter {

    private String[] list;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * The index of the marked row; a value outside 0..length-1 leaves every row unmarked.
     */
    private int choose;
    private ImageLoader imageLoader;
    /**
     * Receives one empty message per selection change, with what set to the chosen index.
     */
    private Handler handler;

    public ItemAdapter(Activity ctx, String[] list,int choose,Handler handler) {
        this.list = list;
        this.context = ctx;
        this.choose=choose;
        this.handler=handler;
        this.inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public interface OnAdapterChangeListener {

        public void listRemove(int position);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String string = list[position];
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item, null);

            viewHolder.string = (TextView) convertView
                    .findViewById(R.id.adapter_item_text);
            viewHolder.ico = convertView
                    .findViewById(R.id.adapter_item_ico);
            viewHolder.line = convertView
                    .findViewById(R.id.adapter_item_line);

            convertView.setTag(viewHolder);
        }

        // The divider is hidden above the first row only, so lines appear only between items.
        if(position==0){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        viewHolder.string.setText(string);

        if(position==choose){
            viewHolder.ico.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's width, so the text stays aligned whether
            // or not a row is chosen.
            viewHolder.ico.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }

                // report the newly chosen position to the owner
                if(choose!=position){
                    choose=position;
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(choose);
                }

            }
        });

        return convertView;
    }

    private final class ViewHolder {
        TextView string;
        View ico;
        View line;
    }

    /**
     * A null observer is ignored, because the base observable throws on null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if(observer!=null){
            super.unregisterDataSetObserver(observer);
        }
    }
}
