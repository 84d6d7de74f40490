/*
 * Shows the currently chosen players, each row with an avatar, a name and a remove icon, and
 * reports a remove tap to the Handler supplied by the caller. The Handler receives the player's
 * enroll_id as the message code, so the caller decides what removal does and when the list
 * changes. show_nickname picks full_name or id_name for every row.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.EnrollUserSearch;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VssearchChoosePlayersAdapter extends BaseAdapter {

    /**
     * Held by reference, so addItem and getAllList work on the caller's own list.
     */
    private List<EnrollUserSearch> list;

    private Activity context;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * Receives one empty message per remove tap, with the tapped player's enroll_id as its what
     * code.
     */
    private Handler handler;

    private boolean show_nickname;


    public VssearchChoosePlayersAdapter(Activity context, List<EnrollUserSearch> items, Handler handler,
                              boolean show_nickname) {
        this.handler = handler;
        this.list = items;
        this.context = context;
        this.show_nickname = show_nickname;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnrollUserSearch enrollUserSearch = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_vssearchchooseplayers, null);

            holder.touxiang = (ImageView) convertView.findViewById(R.id.adapter_vssearchchooseplayers_touxiang);

            holder.nickname = (TextView) convertView.findViewById(R.id.adapter_vssearchchooseplayers_nickname);

            holder.jian = (ImageView) convertView.findViewById(R.id.adapter_vssearchchooseplayers_jian);

            convertView.setTag(holder);
        }

        if (enrollUserSearch != null) {
            MyImageLord.loadUrlTouxiangImage(holder.touxiang, enrollUserSearch.avatar);
            // The name is shown as given, with no placeholder for a null or empty value.
            if (show_nickname) {
                holder.nickname.setText(enrollUserSearch.full_name);
            } else {
                holder.nickname.setText(enrollUserSearch.id_name);
            }
            // Only the remove icon is clickable, and its listener is rebound on every bind so a
            // recycled row reports its current item.
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick(v)) {
                        return;
                    }
                    // The long enroll_id is narrowed to int for the message code, so only its low
                    // 32 bits reach the handler.
                    handler.sendEmptyMessage((int)enrollUserSearch.enroll_id);
                }
            });
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView touxiang;
        TextView nickname;
        ImageView jian;
    }

    /**
     * Appends to the shared list without notifying; notifyDataSetChanged is needed to show the new
     * row.
     */
    public void addItem(EnrollUserSearch info) {
        list.add(info);
    }

    public List<EnrollUserSearch> getAllList() {
        return list;
    }

    public interface OnAdapterChangeListener {
        void listRemove(int postion);
    }

    /**
     * Null observers are ignored rather than passed to BaseAdapter, whose observable rejects null
     * by throwing.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
